/*
 * Verifies the SMS code for the phone number passed in the "phone" extra, then hands the number
 * and code to the password screen. initData masks the number for the hint text and starts a
 * 60-step countdown at once. A background Timer posts one message per second to the Handler, which
 * updates getvcode_text and makes it clickable again when the count runs out. Tapping that text
 * posts the phone to the send-code endpoint and restarts the countdown on status 200. Tapping next
 * posts phone and code to the check endpoint and opens SetPhonePassActivity on status 200.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SetPhoneCodeActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Right-hand clear icon for phone_number. It is taken from the layout or falls back to
	 * icon_del, and ininView sizes it.
	 */
	private Drawable mClearDrawableNike;
	private EditText phone_number;
	private RelativeLayout commit_next_step;
	private TextView text_title;
	private TextView send_text;
	private TextView getvcode_text;
	private ImageButton btn_back;
	
	/**
	 * Filled from the intent in initData; both requests send it as the "phone" parameter.
	 */
	String phone = "";
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt=false;
		setContentView(R.layout.activity_validate_phone);
		ininView();
	    initData();
	}
	
    private void initData() {
	Bundle bundle = getIntent().getExtras();
	// The "phone" extra must hold at least 6 characters. Characters 4 to 6 are replaced, so
	// 12345678901 becomes 123****78901.
	if (bundle != null) {
		phone = bundle.getString("phone");
		String newPhone = phone.substring(0, 3) + "****" + phone.substring(6);
		String countStr = String.format(mContext.getString(R.string.text_sendphone_hint),
				newPhone);
		send_text.setText(countStr);
		// Starts the countdown as soon as the screen opens, so the resend text stays disabled for
		// the first interval.
		setClickAgain();
		
	} else {
		finish();
	}

}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

	@SuppressLint("NewApi")
	private void ininView() {
		RelativeLayout rel_title = (RelativeLayout) findViewById(R.id.title);
		btn_back = (ImageButton) rel_title.findViewById(R.id.btn_back);
		phone_number = (EditText)findViewById(R.id.phone_number);
		
		 // Index 2 of getCompoundDrawables is the right-hand drawable; icon_del is used only when
		 // the layout sets none there.
		 mClearDrawableNike = phone_number.getCompoundDrawables()[2];
        if (mClearDrawableNike == null) { 
            mClearDrawableNike = getResources().getDrawable(
                    R.drawable.icon_del); 
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without these the icon
        // would have zero size.
        mClearDrawableNike.setBounds(0, 0, 
        		mClearDrawableNike.getIntrinsicWidth(), 
        		mClearDrawableNike.getIntrinsicHeight()); 
		
        phone_number.addTextChangedListener(new TextWatcher( ) {  
            public void onTextChanged(CharSequence s, int start, 
                    int before, int count) { 
                // Shows the clear icon only while the field has text, and keeps the left, top and
                // bottom drawables as they are.
                Drawable drawable = s.length() > 0 ? mClearDrawableNike : null; 
                phone_number.setCompoundDrawables( 
                		phone_number.getCompoundDrawables()[0], 
                		phone_number.getCompoundDrawables()[1], 
                        drawable, 
                        phone_number.getCompoundDrawables()[3]); 
            } 
            public void beforeTextChanged(CharSequence s, int start,  
                    int count, int after) {  
            } 
            public void afterTextChanged(Editable s) {  
            }  
        });
        
        phone_number.setOnTouchListener(new View.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) { 
                // The tap counts only on finger-up while the icon is shown and right of the icon's
                // left edge. For example, width 600, right padding 20 and icon width 40 clear the
                // field for x above 540.
                if (event.getAction() == MotionEvent.ACTION_UP
                		&& phone_number.getCompoundDrawables()[2] != null) { 
                        // 点击右侧清除图标时清空输入
                        boolean touchable = event.getX() > (phone_number.getWidth() 
                                - phone_number.getPaddingRight() 
                                - mClearDrawableNike.getIntrinsicWidth()); 
                        if (touchable) { 
                        	phone_number.setText(""); 
                        } 
                } 
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working.
                return false; 
            } 
        }); 
        
	        phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
	            public void onFocusChange(View v, boolean hasFocus) { 
	                // Gaining focus re-checks the text, and losing focus always hides the icon, so
	                // only a focused, non-empty field shows it.
	                if (hasFocus) { 
	                    boolean isVisible = phone_number.getText().toString().length() > 0;
	                    Drawable drawable = isVisible ? mClearDrawableNike : null;
	        			phone_number.setCompoundDrawables(phone_number.getCompoundDrawables()[0],
	        					phone_number.getCompoundDrawables()[1], drawable,
	        					phone_number.getCompoundDrawables()[3]);
	                } else {
	                	phone_number.setCompoundDrawables(phone_number.getCompoundDrawables()[0], 
	                			phone_number.getCompoundDrawables()[1],
	                            null,
	                            phone_number.getCompoundDrawables()[3]); 
	                } 
	            } 
	        });
		getvcode_text= (TextView)findViewById(R.id.getvcode_text);
		send_text= (TextView)findViewById(R.id.send_text);
		text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(getString(R.string.tite_set_code));
		commit_next_step = (RelativeLayout) findViewById(R.id.commit_next_step);
		commit_next_step.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		getvcode_text.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_next_step:
			validatePhoneCode();
			break;
		case R.id.getvcode_text:
			getVcodeReQuest();
			break;
		case R.id.btn_back:
			 goBack();
			break;
		}
	}

	/**
	 * 进入设置密码页面
	 */
	private void goSetPassPage(String code,String phoneString) {
		Intent intent = new Intent();
		intent.setClass(this, SetPhonePassActivity.class);
		intent.putExtra("phone",phoneString);
		intent.putExtra("code",code);
		startActivity(intent);
		showOpenAcAnimation();
	}

	/**
	 * 返回页面
	 */
	private void goBack() {
		finish();

	}
	
	/**
	 * 发送验证码请求
	 */
	private void getVcodeReQuest() {
		// 数据
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		getPhoneVcodeRequest(params);
	}

	/**
	 * 发送验证码
	 */
	private void getPhoneVcodeRequest(Map<String, String> params) {
		String PATH = "https://api.example/account/sendSMSCode/";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,
				PATH,
			// successful request
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// Only the status field decides the outcome: 200 restarts the countdown,
						// any other value goes to dealFailRequest, and a reply without status just
						// closes the dialog.
						try {
							CommonUtil.log(jsonObject.toString());
							// 请求失败处理信息
							if (jsonObject.has("status")) {
								if (jsonObject.getInt("status") != 200) {
									dealFailRequest(jsonObject);
									// 请求成功处理信息
								} else {
									setClickAgain();
								}
							}
							hideDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
			// error request
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server errors report the Volley message and show the generic
						// network toast.
						dealFailRequest(error.getMessage());
						CommonUtil.showToast(mContext, getString(R.string.err_net));
						hideDialog();
					}
				}
						, params);
		// The request is queued before the progress dialog opens; both listeners close it again.
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	
	/**
	 * 校验输入的验证码
	 */
	private void validatePhoneCode() {
		// The text typed into phone_number is the verification code; it is trimmed before being
		// checked.
		String vcode = phone_number.getText().toString()
				.trim();
		// A rejected code opens the keyboard, shakes the field and shows a toast, and no request
		// is sent.
		if (!CommonUtil.isValidateNO(vcode)) {
			showSoft(phone_number);
			setShakeAnimation(phone_number );
			CommonUtil.showToast(mContext, R.string.err_vcode);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("code", vcode);
			validateVcodeRequest(params,vcode);
		}
		
		
	}

	/**
	 * 校验手机验证码
	 */
	private void validateVcodeRequest(Map<String, String> params,final String vcode) {
		String PATH = "https://api.example/account/checkRegSMS/";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,
				PATH,
			// successful request
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							CommonUtil.log(jsonObject.toString());
							// 校验失败处理信息
							if (jsonObject.has("status")) {
								if (jsonObject.getInt("status") != 200) {
									dealFailRequest(jsonObject);
									// 校验成功处理信息
								} else {
									// On status 200 the code captured as vcode and the stored
									// phone are passed on to the next screen.
									goSetPassPage(vcode,phone);
								}
							}
							hideDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
			// error request
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dealFailRequest(error.getMessage());
						CommonUtil.showToast(mContext, getString(R.string.err_net));
						hideDialog();
					}
				}
						, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}

	
	/**
	 * 抖动
	 * 
	 * @param editText
	 */
	@Override
	public void setShakeAnimation(EditText editText) {
		// Five cycles over the 1000 ms duration give a 200 ms swing each.
		editText.setAnimation(shakeAnimation(5));
	}

	/**
	 * 左右抖动动画
	 * 
	 * @param counts
	 *            抖动次数
	 * @return
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves the view up to 10 px along x only; the CycleInterpolator turns this into counts
		// back-and-forth swings.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
	/**
	 * 获取验证码倒计时
	 */
	Timer calculateTimer = new Timer(true);
	/**
	 * Built with the activity, so it runs messages on that thread's looper and the timer thread
	 * never touches views. Each tick lowers recodeLength: from 60 the first tick shows 59, and the
	 * tick after 1 is shown restores the "get again" text and stops the timer.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (recodeLength > 1) {
				recodeLength--;
			String countStr = String.format(mContext.getString(R.string.text_send_time),
			recodeLength);
			getvcode_text.setText(
			countStr);
			getvcode_text
					.setClickable(false);
			} else {
			getvcode_text
					.setText(getString(R.string.text_get_again));
			getvcode_text
					.setClickable(true);
			clearTimer();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * countLength is the start value, and recodeLength is the live count that clearTimer resets to
	 * it.
	 */
	int countLength = 60;
	int recodeLength = countLength;
	TimerTask task;
	Timer timer = null;
	boolean canSend = false;

	/**
	 * Cancels any previous task, then schedules a fresh task on a new Timer, because a cancelled
	 * Timer cannot take new tasks. A delay of 0 makes the first tick immediate, then one follows
	 * every 1000 ms.
	 */
	private void startTimer() {
		if (calculateTimer != null) {
			if (task != null) {
				task.cancel();
			}
			calculateTimer = new Timer(true);
			task = new TimerTask() {
				public void run() {
					Message message = new Message();
					handler.sendMessage(message);
				}
			};
			// 循环
			calculateTimer.schedule(task, 0, 1000);
		}
	}

	/**
	 * Stops the task and the timer and restores recodeLength to 60, so the next start counts the
	 * full interval again.
	 */
	private void clearTimer() {
		if (calculateTimer != null && task != null) {
			task.cancel();
			calculateTimer.cancel();
			recodeLength = countLength;
		}
	}
	/**
	 * Both the first entry and a successful resend come through here to restart the countdown.
	 */
	private void setClickAgain() {
					startTimer();
}

}
