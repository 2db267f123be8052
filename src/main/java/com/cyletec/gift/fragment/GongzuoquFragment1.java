/*
 * Shows two medal lists, the user's own medals in a flip view and all medals in a list, plus an
 * app update check. Each list is first filled from a local Dao cache and, when that is empty,
 * fetched by a POST carrying the user token and a time read from preferences; fetched items are
 * inserted at the front. A broadcast carrying counts marks either list as having new items, so the
 * next tab tap or prompt tap refetches it. The update check compares a remote version with the
 * installed one, offers a download into external storage, and installs the APK only when its
 * signatures match the running app.
 */
package com.cyletec.gift.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.aphidmobile.flip.FlipViewController;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.data.FileCache;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.R;
import com.cyletec.gift.activity.SendMedalActivity1;
import com.cyletec.gift.adapter.MedalAdapter1;
import com.cyletec.gift.adapter.MedalAllInfoAdapter;
import com.cyletec.gift.bean.MedalInfo;
import com.cyletec.gift.bean.UpdateInfo;
import com.cyletec.gift.db.Dao;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.PreferenceUitl;
import com.cyletec.gift.net.JsonObjectPostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

/**
 * Both lists share the progress dialog from BaseFragment; every request shows it after enqueueing
 * and its callbacks hide it, so one slow request can be hidden by another's callback.
 */
public class GongzuoquFragment1 extends BaseFragment implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener{
	ImageButton imageButton;
	private FlipViewController flipView;
	MedalAdapter1 medalAdapter1;
	MedalAllInfoAdapter medalAllAdapter;
	RelativeLayout relate_left,relate_right,find_btn,text1_pre,text2_pre;
	ListView all_medal_listview;
	private ArrayList<MedalInfo> medalInfos = new ArrayList<MedalInfo>();
	private ArrayList<MedalInfo> medalAllInfos = new ArrayList<MedalInfo>();
	ImageView text1_dr,text2_dr,cursor_1,cursor_2;
	ResideMenu1 resideMenu;
    TextView text_new_medal,text1,text2,text_new_click;
    TextView toast_new_msg;
    Context mContext;
    /**
     * Built once when the class loads; it ends with a slash because showLoadingAndDownLoad joins
     * it to displayName by plain concatenation.
     */
    static  String mCFile = Environment.getExternalStorageDirectory().getPath() + "/gift/DownloadApk/";
    ProgressBar progressBar;
    TextView txtProgress;
    /**
     * displayName and newApkpath are set in startDownLoadNewVersion and read later by the
     * asynchronous download callbacks, so they hold the last update offered.
     */
    String displayName = "";
    String newApkpath = "";
    FileCache cache;
    private RelativeLayout layout;
    private SwipeRefreshLayout swipeLayout;
    @Override
	public void onResume() {
	         super.onResume();
	         // Paired with onPageEnd in onPause so the analytics library can time each visit to
	         // this page under the same name.
	         MobclickAgent.onPageStart("MainScreen"); //统计页面
	     }
		
		//随后在发生onPause事件时调用：
     @Override
	public void onPause() {
	     super.onPause();
	     MobclickAgent.onPageEnd("MainScreen");
	      }
    public GongzuoquFragment1() {
 }
    /**
     * The menu passed here is what the toggle button in onClick opens with openMenu(0).
     */
    public GongzuoquFragment1(ResideMenu1 resideMenu) {
		super();
		this.resideMenu = resideMenu;
	}
    @SuppressLint("NewApi")
	@Override
    public View onCreateView(final LayoutInflater inflater,
    		final ViewGroup container, Bundle savedInstanceState) {
    	mContext = getActivity();
    	final View rootView = inflater.inflate(R.layout.fragment_gongzuoqu1,
    			container, false);
    	flipView = (FlipViewController) rootView.findViewById(R.id.flipview);
    	final RelativeLayout actionSwitch = (RelativeLayout) rootView.findViewById(R.id.switch_actiontoogle);
		// layout has to be found before the first-run check below, because showPre adds its
		// overlay to it.
		layout = (RelativeLayout) rootView.findViewById(R.id.gongzuoqu_layout);
		swipeLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.white,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		text1_pre = (RelativeLayout) rootView.findViewById(R.id.text1_pre);
		cursor_1 = (ImageView) rootView.findViewById(R.id.cursor_1);
		text1_dr = (ImageView) rootView.findViewById(R.id.text1_dr);
		text2_dr = (ImageView) rootView.findViewById(R.id.text2_dr);
		// The flag is written only when the user taps the overlay away, so the hint keeps
		// appearing on each view creation until then.
		Boolean hasF = PreferenceUitl.getSharedPreBoolean(mContext, "s_1_1", false);
		if(!hasF){
			showPre();
		}
		text_new_medal = (TextView) rootView.findViewById(R.id.text_new_medal);
		text_new_click = (TextView) rootView.findViewById(R.id.text_new_click);
		text1 = (TextView) rootView.findViewById(R.id.text1);
		text2_pre = (RelativeLayout) rootView.findViewById(R.id.text2_pre);
		text2 = (TextView) rootView.findViewById(R.id.text2);
		cursor_2 = (ImageView) rootView.findViewById(R.id.cursor_2);
		relate_left = (RelativeLayout) rootView.findViewById(R.id.relate_left);
		relate_right = (RelativeLayout) rootView.findViewById(R.id.relate_right);
    	find_btn = (RelativeLayout) rootView.findViewById(R.id.find_btn);
    	find_btn.setOnClickListener(this);
    	imageButton = (ImageButton) actionSwitch.findViewById(R.id.switch_actiontoogle_itn);
    	imageButton.setOnClickListener(this);
    	text1_pre.setOnClickListener(this);
    	text2_pre.setOnClickListener(this);
    	text_new_click.setOnClickListener(this);
    	flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
    	// Both adapters wrap the fragment's own lists, so prepending to medalInfos or
    	// medalAllInfos and notifying is all that is needed to refresh the views.
    	medalAdapter1 = new MedalAdapter1(getActivity(), medalInfos);
    	flipView.setAdapter(medalAdapter1);
    	flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {

			@Override
			public void onViewFlipped(View view, int position) {
			}
		});
		toast_new_msg = (TextView) rootView.findViewById(R.id.toast_new_msg);
		all_medal_listview = (ListView) rootView.findViewById(R.id.all_medal_listview);
    	medalAllAdapter = new MedalAllInfoAdapter(getActivity(), medalAllInfos);
    	all_medal_listview.setAdapter(medalAllAdapter);
		
    	// These run after the adapters are attached because the cached and fetched data call
    	// notifyDataSetChanged on them; the receiver is registered last.
    	initMyListData();
    	initAllListData();
    	checkUpdate();
    	initReciver();
		return rootView;

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_actiontoogle_itn:
			resideMenu.openMenu(0);
			break;
		case R.id.text1_pre:
			 // A my-list refetch happens only when a broadcast reported new items; otherwise the
			 // tab just switches to the cached flip view.
			 if(hasNewMyMedal){
				 requestMylistData();
			 }
			 showLeftRela();
			break;
		case R.id.text2_pre:
			  // The second first-run hint is checked on each tap of this tab, not at creation.
			  Boolean hasF2 = PreferenceUitl.getSharedPreBoolean(mContext, "s_1_2", false);
				if(!hasF2){
					showPre2();
				}
			 if(hasAllMyMedal){
				 // The spinner is started by hand here because this fetch does not come from a
				 // swipe; the all-list response stops it.
				 swipeLayout.setRefreshing(true);
				 requestAlllistData();
			 }
			 showRightRela();
			break;
		case R.id.find_btn:
			openSendMedalPage();
			break;
		case R.id.text_new_click:
			requestMylistData();
			break;
		default:
			break;
		}

	}
	private void openSendMedalPage() {		Intent intent = new Intent(getActivity(),SendMedalActivity1.class);
		getActivity().startActivity(intent);
	}
	/**
	 * The two tab methods mirror each other: one panel and cursor visible, the chosen tab text in
	 * the highlight color and the other in the normal color.
	 */
	private void showLeftRela(){
		relate_left.setVisibility(View.VISIBLE);
		relate_right.setVisibility(View.GONE);
		Resources resource = getActivity().getResources(); 
		ColorStateList textBlack= resource.getColorStateList(R.color.detail_arrow_color_normal);
		ColorStateList textBlue= resource.getColorStateList(R.color.menu_bg_color1);
		text1.setTextColor(textBlue);
		text2.setTextColor(textBlack);
		cursor_1.setVisibility(View.VISIBLE);
		cursor_2.setVisibility(View.GONE);
	}
	private void showRightRela(){
		relate_left.setVisibility(View.GONE);
		relate_right.setVisibility(View.VISIBLE);
		Resources resource = getActivity().getResources(); 
		ColorStateList textBlack= resource.getColorStateList(R.color.detail_arrow_color_normal);
		ColorStateList textBlue= resource.getColorStateList(R.color.menu_bg_color1);
		text2.setTextColor(textBlue);
		text1.setTextColor(textBlack);
		cursor_2.setVisibility(View.VISIBLE);
		cursor_1.setVisibility(View.GONE);
		
	}
	/**
	 * An empty or null cache falls back to the network; otherwise cached rows are prepended
	 * without a request.
	 */
	private void initMyListData() {
		ArrayList<MedalInfo> medalDatas = Dao.getMedalInfoDao().getAllMedalInfos();
		if((medalDatas == null) || (medalDatas.size() == 0)){
			requestMylistData();
		} else {
			medalInfos.addAll(0, medalDatas);
			medalAdapter1.notifyDataSetChanged();
		}
	}
	private void requestMylistData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		// The time sent comes from the "mylist_time" preference and falls back to
		// CommonUtil.getFillDateWithYear() when none is stored.
		String time = PreferenceUitl.getSharedPre(mContext, "mylist_time", CommonUtil.getFillDateWithYear());
		params.put("time", time);
		getMyListRequest(params);
	}
	private void getMyListRequest(Map<String, String> params) {
		String PATH = "https://api.medal.example/medal/myList";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							// The new-item dot, the tap prompt and the flag are cleared on any
							// response, even one whose status is not 200.
							hideView(text1_dr);
							text_new_click.setVisibility(View.GONE);
							hasNewMyMedal = false;
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									Object object = response.get("data");
									// The last argument, 0 here and 1 for the all list, selects
									// how MedalInfo parses the data for each list.
									ArrayList<MedalInfo> medalDatas = MedalInfo.parseIfArrays(mContext,object,0);
									if(medalDatas.size() == 0 ){
										CommonUtil.showToast(mContext, getString(R.string.medal_all_result_null));
										hideDialog();
									} else {
										// New items go in front: a list [A, B] and a response [C]
										// give [C, A, B], and the flip view jumps back to position
										// 0 to show C.
										medalInfos.addAll(0, medalDatas);
										medalAdapter1.notifyDataSetChanged();
										flipView.setSelection(0);
										hideDialog();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							hideDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.log(error.getMessage());
						hideDialog();
					}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	
	/**
	 * Mirrors initMyListData for the all-medal list and its own Dao.
	 */
	private void initAllListData() {
		ArrayList<MedalInfo> medalDatas = Dao.getMedalAllInfoDao().getAllMedalInfos();
		if((medalDatas == null) || (medalDatas.size() == 0)){
			requestAlllistData();
		} else {
			medalAllInfos.addAll(0, medalDatas);
			medalAllAdapter.notifyDataSetChanged();
		}
	}
	private void requestAlllistData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		// Uses its own "alllist_time" preference so the two lists keep separate times.
		String time = PreferenceUitl.getSharedPre(mContext, "alllist_time", CommonUtil.getFillDateWithYear());
		params.put("time", time);
		getAllListRequest(params);
	}
	private void getAllListRequest(Map<String, String> params) {
		String PATH = "https://api.medal.example/medal/listAll";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						try {
							hideView(text2_dr);
							hasAllMyMedal = false;
							// The swipe spinner and isRefresh are reset first so they clear even
							// when the body later fails.
							swipeLayout.setRefreshing(false);
							isRefresh = false;
							// The count is read before the status check, so a count is shown
							// whatever the status; with num = 3 the formatted string shows 3 and
							// hides after three seconds.
							if (response.has("num")) {
								int num = response.getInt("num");
								if(num > 0){
									String title = String.format(mContext.getString(R.string.alllist_new_info_num), num);
									toast_new_msg.setText(title);
									showView(toast_new_msg);
									hideToastViewMoment();
								}
							}
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									
									Object object = response.get("data");
									ArrayList<MedalInfo> medalDatas = MedalInfo.parseIfArrays(mContext,object,1);
									medalAllInfos.addAll(0, medalDatas);
									medalAllAdapter.notifyDataSetChanged();
								}
								// Inside the status branch, so a response with no "status" key
								// leaves the dialog to the other callbacks.
								hideDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
							hideDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						swipeLayout.setRefreshing(false);
						isRefresh = false;
						CommonUtil.log(error.getMessage());
						hideDialog();
					}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	/**
	 * The Handler is created on the calling thread, the main thread here, so the hide runs there
	 * 3000 ms later.
	 */
	protected void hideToastViewMoment() {
		new Handler().postDelayed(new Runnable() {
	           public void run() {
	               hideView(toast_new_msg);
	           }
	       }, 3000);
	}
	private void checkUpdate() {
		String PATH = "https://api.medal.example/androidVersion.json";
		// A plain GET without a token, unlike the two list requests.
		JsonObjectRequest req = new JsonObjectRequest(PATH, null, new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						CommonUtil.log(response.toString());
						checkUpdateResponseJson(response);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						try {
							CommonUtil.log(error.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
						hideDialog();
					}
				});
		// Adding request to volley request queue
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	protected void checkUpdateResponseJson(JSONObject response) {
		try {
			if (response.has("status")) {
				// A response with "status" but without "info" throws here, and the catch below
				// still hides the dialog.
				String info = response.getString("info");
				int state = response.getInt("status");
				if (state == 200) {
					updateSucces(response);
					hideDialog();
				} else {
					CommonUtil.showHttpFaild(mContext, state, info);
					hideDialog();
				}
				hideDialog();

			}
		} catch (Exception e) {
			e.printStackTrace();
			hideDialog();
		}
	}
	private void updateSucces(final JSONObject response) {
		try {
			final UpdateInfo updateInfo = UpdateInfo.parseUpdateInfo(response.toString());
			if (updateInfo != null) {
				final String version = WorkFun.getVersionName(getActivity());
				// Any version string that differs from the installed name, older or newer, leads
				// to the prompt.
				if (updateInfo.getVersion().equals(version)) {
				} else {
					// The title, and later the file name, is the product name with the remote
					// version appended directly.
					final String apkName = WorkFun.getProName(getActivity())
							+ updateInfo.getVersion();
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(apkName);
					// Takes the description's characters as ISO-8859-1 bytes and decodes them as
					// UTF-8, so UTF-8 text that was read as Latin-1 comes out as intended.
					String de = new String(updateInfo.getDesc().getBytes("iso-8859-1"),"utf-8");
					builder.setMessage(de);
					// The upload_next button has an empty handler and only closes the dialog; the
					// upload_atonce button starts the download.
					builder.setPositiveButton(R.string.upload_next,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
								}
							});
					builder.setNegativeButton(R.string.upload_atonce,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									startDownLoadNewVersion(updateInfo.getDownload(),apkName);
								}
							});
					builder.create().show();
				}
			}
		} catch (Exception e) {
		}
	}
	protected void installNewVersionApk(Uri fromFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type makes the system package installer handle the intent.
		intent.setDataAndType(fromFile, "application/vnd.android.package-archive");
		startActivity(intent);
	}
	protected void startDownLoadNewVersion(String download,String apkName) {
		// With no mounted external storage nothing happens at all: no dialog and no download.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			displayName = apkName + ".apk";
			newApkpath = download;
			// The cache and the progress views are stored in fields because the download callbacks
			// update them later.
			cache= new FileCache(getActivity(), mCFile);
			final Dialog dialog = new Dialog(getActivity());
			View layout = LayoutInflater.from(mContext).inflate(R.layout.custom_download, null);
			progressBar = (ProgressBar) layout.findViewById(R.id.load_file_progress);
			txtProgress=(TextView) layout.findViewById(R.id.txtProgress);
			dialog.setContentView(layout);
			dialog.setTitle("开始下载");
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.alpha = 0.7f;
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			File cachedFile = new File(mCFile, displayName);
			// A cached APK is installed straight away only if it is present and passes the same
			// signature check as a fresh download; otherwise any stale file is deleted so the
			// download starts from nothing.
			if(cache.getFile(mCFile, displayName) && isSignedLikeThisApp(cachedFile)){
				installNewVersionApk(Uri.fromFile(cachedFile));
			} else {
				if (cachedFile.exists()) {
					cachedFile.delete();
				}
				showLoadingAndDownLoad();
			}
		} // 监测存储卡是否可用
	}
	private void showLoadingAndDownLoad() {
		try {
			FinalHttp finalHttp = new FinalHttp();
			// Default factory: verifies the certificate chain and the host name
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			finalHttp.configSSLSocketFactory(sf);
			// The target path is mCFile plus displayName, the same file checked in
			// startDownLoadNewVersion and reopened in onSuccess.
			finalHttp.download(WorkFun.rewriteUrl(newApkpath), mCFile+displayName, new AjaxCallBack<File>() {

				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					// Computed in long before the cast: 512 of 2048 bytes gives 100*512/2048 = 25
					// percent.
					int size = (int) (100*current/count);
					txtProgress.setText(" " + size + "%");
					progressBar.setProgress(size);
				}

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					progressBar.setProgress(100);
					txtProgress.setText(" " + 100 + "%");
					File file = new File(mCFile, displayName);
					// The finished file is checked again before install; a file that fails is
					// deleted so the next attempt downloads afresh.
					if (isSignedLikeThisApp(file)) {
						installNewVersionApk(Uri.fromFile(file));
					} else {
						file.delete();
					}
				}
			});

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * True only when the archive parses, names this app's package, and has a non-empty signature
	 * set equal to the installed app's non-empty set; sets ignore order and duplicates, and any
	 * exception gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = mContext.getPackageManager();
			String packageName = mContext.getPackageName();
			// getPackageArchiveInfo returns null for a file that is not a readable APK, which the
			// first check turns into false.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !packageName.equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mRefreshBroadcastReceiver != null){
			// Unregisters through the same context used in initReciver; the receiver field is set
			// at declaration, so the check always passes.
			mContext.unregisterReceiver(mRefreshBroadcastReceiver);
		}
	}
	private void initReciver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.cyletec.gift.action.newlist");
			mContext.registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Only sets flags and shows indicators; the actual refetch waits for a user tap so the lists
	 * are not changed while being read.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.cyletec.gift.action.newlist")) {
				// A missing extra counts as 0 and changes nothing; any positive count shows the
				// dot and sets the flag that the tab tap checks.
				int mylistCount = intent.getIntExtra("mylist", 0);
				if(mylistCount > 0){
					showNewMsgNotify();
					hasNewMyMedal = true;
				}
				int alllistCount = intent.getIntExtra("alllist", 0);
				if(alllistCount > 0){
					showView(text2_dr);
					hasAllMyMedal = true;
				}
			}
		}
	};
	/**
	 * Set by the receiver and cleared by the matching list response, so each broadcast triggers at
	 * most one refetch per list.
	 */
	boolean hasNewMyMedal = false;
	boolean hasAllMyMedal = false;
	private void showNewMsgNotify() {
		 showView(text1_dr);
		 showView(text_new_click);
	     // The banner hides after three seconds, but the dot and the tap prompt stay until the
	     // my-list response clears them.
	     showView(text_new_medal);
		 new Handler().postDelayed(new Runnable() {
	           public void run() {
	               hideView(text_new_medal);
	           }
	       }, 3000);
	}
	private boolean isRefresh = false;
	@Override
	public void onRefresh() {

			// The fetch starts two seconds after the swipe; the spinner keeps showing until the
			// response or error callback stops it and resets isRefresh.
			new Handler().postDelayed(new Runnable() {
		           public void run() {
			         isRefresh = true;
			         requestAlllistData();
		           }
		       }, 2000);
	}
		private void showPre() {
			final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.pre_image_gzq, null);
			ImageView pre_image = (ImageView) customView.findViewById(R.id.pre_image1);
			pre_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removing the overlay and storing "s_1_1" together means the hint is shown
					// again only if the user never tapped it.
					layout.removeView(customView);
					PreferenceUitl.setSharedPreBoolean(mContext, "s_1_1", true);
				}
			});
			  layout.addView(customView);
		}
		private void showPre2() {
			final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.pre_image_gzq2, null);
			ImageView pre_image = (ImageView) customView.findViewById(R.id.pre_image2);
			pre_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layout.removeView(customView);
					// Same pattern as showPre but with its own "s_1_2" flag, checked each time the
					// all-list tab is tapped.
					PreferenceUitl.setSharedPreBoolean(mContext, "s_1_2", true);
				}
			});
			  layout.addView(customView);
		}
}
