/*
 * Base class for the app's activities that wires shared behaviour into the lifecycle. onCreate
 * registers the activity with AppManager and installs a crash handler outside debug builds. It
 * also registers a connectivity receiver that sets isNetERR and shows a toast, and builds the
 * loading dialog and image options that subclasses use through showDialog and hideDialog. While
 * isShowEixt is true, the back key asks for confirmation before exiting the whole app.
 * dealFailRequest turns server error JSON into toasts, and for status 201 or 202 into Logout,
 * which clears the stored credentials and opens the relogin screen.
 */
package com.cyletec.gift.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.data.DIConstServer;
import com.cyletec.gift.listener.PollingService;
import com.cyletec.gift.utils.AppManager;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.DefaultExceptionHandler;
import com.cyletec.gift.utils.PollingUtils;
import com.cyletec.gift.utils.PreferenceUitl;
import com.cyletec.gift.view.CustomProgressBarDialog;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * Activity基类<br/>
 * 
 */
public abstract class BaseActivity extends Activity {
	
	protected Context mContext;
	protected CustomProgressBarDialog dialog;
	public static final int ID_NOTIFICATION =2;
	/**
	 * Subclasses set this to false in onCreate so the back key behaves normally instead of showing
	 * the exit confirmation.
	 */
	protected Boolean isShowEixt=true;
	protected DisplayImageOptions ulOptions;
	ClipboardManager cmb;
	protected boolean needCreateGtask=false;
	/**
	 * Only connectionReceiver writes this; it is true after a broadcast found both mobile and
	 * Wi-Fi disconnected.
	 */
	protected boolean isNetERR=false;
	PopupWindow popupWindow;
	//网络切换监听
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() { 
        public void onReceive(Context context, Intent intent) { 
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); 
           
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // When the device reports no mobile network info, the else branch runs and isNetERR is
            // cleared whatever the Wi-Fi state.
            if (mobNetInfo != null && !mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {  
                isNetERR=true;
                CommonUtil.showToast(mContext,R.string.neterror);
            } else { 
                isNetERR=false;  
            } 
        } 
   }; 
	View view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Makes java.net lookups in this process prefer IPv4 addresses.
		System.setProperty("java.net.preferIPv6Addresses", "false");
		// Registering here lets AppManager later close this activity through finishAllActivity or
		// AppExit.
		AppManager.getAppManager().addActivity(this);
		if(!DIConstServer.isDeBug){
			Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(getApplicationContext()));
		}
		mContext = this;
		//设置监听器
		IntentFilter intentFilter = new IntentFilter();    
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); 
		// A registration failure is ignored; both unregister calls are also wrapped in try blocks,
		// so a receiver that was never registered does not throw.
		try{
			registerReceiver(connectionReceiver,intentFilter);
		}catch(Exception e){}
		
		// The dialog is created once per activity; showDialog and hideDialog rely on it being
		// non-null after onCreate.
		initLoading();
		cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
	     IntentFilter screenStatusIF = new IntentFilter();
		 screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
		 screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
		 initUlImageLoaderConfig();
	}
	
	/**
	 * 初始化UL库的配置
	 */
	public void initUlImageLoaderConfig(){
		// Images show the launcher icon while loading, for an empty URI or on failure. They are
		// cached in memory and on disk and drawn with a 180-pixel corner radius.
		ulOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(180))
		.build();
	}
	
	public static String buildTransaction(final String type) {  
	    // Appends the current milliseconds to the type: "img" at time 1000 gives "img1000", and a
	    // null type gives just "1000".
	    return (type == null) ? String.valueOf(System.currentTimeMillis()): new StringBuilder(String.valueOf(type)).append(System.currentTimeMillis()).toString();  
	}
	
	
	/**
	 * 初始化加载中...
	 */
	private void initLoading() {
		dialog = new CustomProgressBarDialog(this, R.style.CustomDialog);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Offsets the dialog window 60 pixels upward.
		params.y = -60;
		win.setAttributes(params);
		// Touches outside the dialog cannot close it, so it stays until hideDialog or onDestroy
		// closes it.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示加载中...
	 */
	protected void showDialog() {
		// show() can throw once the activity's window is gone; the exception is swallowed, so
		// callbacks that arrive late need no guard.
		try {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 隐藏加载中...
	 */
	protected void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
	
	/**
	 * 显示加载中... 自定义提示框内容
	 */
	protected void showDialog(String title) {
		// Unlike the no-argument version this has no try block, and the title is applied only when
		// the dialog is not already showing.
		if (dialog != null && !dialog.isShowing()) {
			dialog.setTitle(title);
			dialog.show();
		}
	}

	/**
	 * 摧毁Activity
	 */
	@Override
	protected void onDestroy() {
		// The dialog is cancelled and dismissed so its window is released before the activity is
		// destroyed.
		if (dialog != null) {
			dialog.cancel();
			dialog.dismiss();
		}
		try{
			if(connectionReceiver!=null)
				unregisterReceiver(connectionReceiver);
		}catch(Exception e){}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of BACK is intercepted; the key-up and every other key go to the
		// default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN&& event.getKeyCode() == KeyEvent.KEYCODE_BACK&&isShowEixt) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(R.string.info_confirm_to_exit);
			builder.setTitle(R.string.tip);
			builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//关闭轮训Servece
					PollingUtils.stopPollingService(mContext, PollingService.class, PollingService.ACTION);
					// The polling service is stopped and the receiver dropped before AppManager
					// exits the app.
					if(connectionReceiver!=null){
						try{
							unregisterReceiver(connectionReceiver);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					AppManager.getAppManager().AppExit(mContext);
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
			// Returning true consumes the key, so the default back handling does not finish the
			// activity.
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu empty.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 退出登录
	 */
	protected void Logout() {
		// Clears the token and the "workfun" preferences, wipes the in-memory user data, closes
		// every registered activity, then starts the relogin screen.
		PreferenceUitl.setSharedPre(mContext, "access_token", "");
        PreferenceUitl.clear(mContext,"workfun");
		Data.clearUserData(Data.getUserData());
		AppManager.getAppManager().finishAllActivity();
		this.startActivity(new Intent(mContext, PhoneReLoginActivity.class));
	}
	
	public void showSoft(EditText edittext){
		if (edittext != null) {
			edittext.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edittext, InputMethodManager.RESULT_SHOWN);
			// The forced toggle follows showSoftInput so that the keyboard still appears when the
			// first request is ignored.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
	
	public void hideSoft(EditText edittext) {
		if (edittext != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
		}
	}
	
	
	public void showView(View view){
		if (null != view) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideView(View view){
		if (null != view) {
			view.setVisibility(View.GONE);
		}
	}
	
	public void hideInvibleView(View view){
		if (null != view) {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setActivityTitle(TextView textView,String groupName) {
		textView.setText(groupName);
	}
	
	

	/**
	 * android 复制内容到剪贴板
	 * @param content
	 * @param context
	 */
	public void copyText(String content, Context context) {
		// cmb is normally set in onCreate and is fetched here only if missing. The context
		// argument is not used, and content must be non-null because it is trimmed.
		if(null == cmb){
			cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		cmb.setText(content.trim());
	}

	public void sendNotify() {
		// Plays the default notification sound once, unless the notification stream volume is
		// zero. The player is released on completion, on the zero-volume path, or on any
		// exception.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try{
	       Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	       mediaPlayer.setDataSource(this, uri);
	       AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	       if(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)!= 0){
	           mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
	           mediaPlayer.setLooping(false);
	           mediaPlayer.prepare();
	           mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	               @Override
	               public void onCompletion(MediaPlayer mp) {
	                   mp.release();
	               }
	           });
	           mediaPlayer.start();
	       } else {
	           mediaPlayer.release();
	       }
		}catch (Exception e){
			e.printStackTrace();
			mediaPlayer.release();
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public boolean isAppOnForeground() {
		// Scans the running processes for one named after this package with foreground importance;
		// a null process list yields false.
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		boolean iscurr=false;
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return iscurr;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				iscurr= true;
				break;
			}
		}
		return iscurr;
	}
	
	protected void onResume() {
		// When this activity is on top, the notification posted under ID_NOTIFICATION is removed.
		if (CommonUtil.isTopActivity(this)) {
			if(Context.NOTIFICATION_SERVICE != null){
				NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(ID_NOTIFICATION);
			}
		}
		super.onResume();

	};
		
	public void onPause() {
		super.onPause();
	}
	

	public void dealFailRequest(JSONObject response){
		try{
			// A response without "info" is ignored entirely, even if it carries status 201 or 202;
			// JSON errors are swallowed.
			if(response.has("info")){
				String info=response.getString("info");
				CommonUtil.showToast(mContext,info);
				if(response.has("status")){
					int status=response.getInt("status");
					if(status==201||status==202){
						Logout();
					}
				}
			}
		}catch (Exception e) {
		}
	}
	
	public void dealFailRequest(String msgInfo){
		try{
			// Parses a raw error body and shows its "data" field; text that cannot be parsed is
			// ignored.
			JSONObject object=new JSONObject(msgInfo);
			if(object.has("data")){
				String info=object.getString("data");
				CommonUtil.showToast(mContext,info);
			}
		}catch (Exception e) {}
	}
	/**
	 * 页面重定向
	 * @param context
	 * @param targetActivity
	 * @param bundle
	 */
	public void redictToActivity(Context context, Class<?> targetActivity,Bundle bundle) {
		Intent intent = new Intent(context, targetActivity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);

	}
	
	public void redictToActivityForResult(Context context, Class<?> targetActivity, Bundle bundle,int tag) {
		Intent intent = new Intent(context, targetActivity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// tag is the request code that comes back to onActivityResult.
		startActivityForResult(intent,tag);
	}

	/**
	 * 输入框抖动动画
	 */
	public void setShakeAnimation(EditText editText) {
		// shakeAnimation(5) swings the field horizontally up to 10 pixels either way, five times
		// within 1000 ms.
		editText.setAnimation(shakeAnimation(5));
	}
	
	public void showOpenAcAnimation(){
		// Build.VERSION.SDK holds the API level as text; from ECLAIR (level 5) on, the slide
		// transition replaces the default one.
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.right_to_left,R.anim.left_to_right);
		}
	}
	
	public static Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
	
}
