/*
 * Phone-and-password login screen, plus a button that opens SetPhoneActivity. Each of the two
 * input fields shows a clear icon at its right edge while it has text, hides the icon when it
 * loses focus, and empties itself when that icon area is tapped. The login button checks the
 * phone, then the password, then posts phone, password and device fields through the shared Volley
 * queue while a dialog is shown. A status of 200 leads to parseResponseJson, which merges the
 * returned data into the stored user, seeds four list-refresh timestamps, opens MainActivity and
 * closes this screen.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.MainActivity;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.bean.ModelUserInfo;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.AppManager;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.PreferenceUitl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneReLoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText edit_login_nikename,edit_login_pass;
	private RelativeLayout login_btn,regiest_btn;
	private Drawable mClearDrawableNike,mClearDrawablePass;

	/**
	 * Calls AppManager's finishOthersActivity with this class only after the views are wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonerelogin);
		ininView();
		initOthersActivity();
	}
	
	private void initOthersActivity(){
		AppManager.getAppManager().finishOthersActivity(PhoneReLoginActivity.class);
	}
	
	@SuppressLint("NewApi")
	private void ininView(){
		edit_login_nikename = (EditText) findViewById(R.id.edit_login_nikename);
		// Index 2 of getCompoundDrawables is the right-hand drawable (order is left, top, right,
		// bottom), so an icon set in the layout is reused and icon_del is only a fallback.
		mClearDrawableNike = edit_login_nikename.getCompoundDrawables()[2];
		if(mClearDrawableNike==null){
			mClearDrawableNike = getResources().getDrawable(R.drawable.icon_del);
		}
		// setCompoundDrawables draws with the drawable's own bounds, unlike the
		// WithIntrinsicBounds variant, so without these bounds the icon would have zero size.
		mClearDrawableNike.setBounds(0, 0, mClearDrawableNike.getIntrinsicWidth(), mClearDrawableNike.getIntrinsicHeight());
		edit_login_nikename.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Drawable right=null;
				if(s.length()>0){
					right=mClearDrawableNike;
				}
				// Only the right slot changes; the other three drawables are read back and passed
				// through unchanged.
				edit_login_nikename.setCompoundDrawables(edit_login_nikename.getCompoundDrawables()[0], edit_login_nikename.getCompoundDrawables()[1], right, edit_login_nikename.getCompoundDrawables()[3]);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		edit_login_nikename.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Counts the touch as a hit on the icon when it lands in the right strip the
					// icon occupies, for example width 600, right padding 20 and icon width 40
					// give x > 540.
					boolean touchable = event.getX() > (edit_login_nikename.getWidth() - edit_login_nikename.getPaddingRight() - mClearDrawableNike.getIntrinsicWidth());
					// The field is cleared only while the icon is actually shown, so a tap near
					// the right edge of a field with the icon hidden does nothing.
					if (edit_login_nikename.getCompoundDrawables()[2] != null && touchable) {
					edit_login_nikename.setText("");
					}
				}
				// Returning false lets the EditText still handle the touch, so the cursor and
				// focus behave normally.
				return false;
			}
		});
		
		edit_login_nikename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus the icon reappears only if the field already has text; on
				// losing focus it is always removed.
				if (hasFocus) {
					Drawable right=null;
					if(edit_login_nikename.getText().toString().length()>0){
						right=mClearDrawableNike;
					}
					edit_login_nikename.setCompoundDrawables( edit_login_nikename.getCompoundDrawables()[0], edit_login_nikename.getCompoundDrawables()[1], right, edit_login_nikename.getCompoundDrawables()[3]);
					
				} else {
					edit_login_nikename.setCompoundDrawables(edit_login_nikename.getCompoundDrawables()[0], edit_login_nikename.getCompoundDrawables()[1], null, edit_login_nikename.getCompoundDrawables()[3]);
				}
			}
		});
		
		
		
		
		edit_login_pass  = (EditText) findViewById(R.id.edit_login_pass);
		// Same right-drawable setup as the phone field, with its own icon instance and bounds.
		mClearDrawablePass= edit_login_pass.getCompoundDrawables()[2];
		if(mClearDrawablePass==null){
			mClearDrawablePass = getResources().getDrawable(R.drawable.icon_del);
		}
		mClearDrawablePass.setBounds(0, 0, mClearDrawablePass.getIntrinsicWidth(), mClearDrawablePass.getIntrinsicHeight());
		edit_login_pass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Drawable right=null;
				if(s.length()>0){
					right=mClearDrawablePass;
				}
				edit_login_pass.setCompoundDrawables(edit_login_pass.getCompoundDrawables()[0], edit_login_pass.getCompoundDrawables()[1], right, edit_login_pass.getCompoundDrawables()[3]);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edit_login_pass.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Same right-edge hit test as the phone field, using this field's width,
					// padding and icon.
					boolean touchable = event.getX() > (edit_login_pass.getWidth() - edit_login_pass.getPaddingRight() - mClearDrawablePass.getIntrinsicWidth());
					if (edit_login_pass.getCompoundDrawables()[2] != null && touchable) {
						edit_login_pass.setText("");
					}
				}
				return false;
			}
		});
		
		edit_login_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Drawable right=null;
					if(edit_login_pass.getText().toString().length()>0){
						right=mClearDrawablePass;
					}
					edit_login_pass.setCompoundDrawables(edit_login_pass.getCompoundDrawables()[0], edit_login_pass.getCompoundDrawables()[1], right, edit_login_pass.getCompoundDrawables()[3]);
				} else {
					edit_login_pass.setCompoundDrawables(edit_login_pass.getCompoundDrawables()[0], edit_login_pass.getCompoundDrawables()[1], null, edit_login_pass.getCompoundDrawables()[3]);
				}
			}
		});
		
		//初始化时只有已有内容才显示删除按钮
		Drawable right=null;
		if(edit_login_pass.getText().toString().length()>0){
			right=mClearDrawablePass;
		}
		edit_login_pass.setCompoundDrawables(edit_login_pass.getCompoundDrawables()[0], edit_login_pass.getCompoundDrawables()[1], right, edit_login_pass.getCompoundDrawables()[3]);
		
		
		
		
		// Both buttons route through onClick on this activity, which switches on the view id.
		login_btn= (RelativeLayout) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		
		regiest_btn = (RelativeLayout) findViewById(R.id.regiest_btn);
		regiest_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			loginReQuest();
			break;
		case R.id.regiest_btn:
			goPhoneRegestPage();
			break;
		}

	}
	/**
	 *@description 进入设置手机号页面
	 */
	private void goPhoneRegestPage(){
		Intent homeIntent = new Intent();
		homeIntent.setClass(PhoneReLoginActivity.this, SetPhoneActivity.class);
		startActivity(homeIntent);
		showOpenAcAnimation();
	}

	/**
	 *@description 发送登录请求
	 */
	private void loginReQuest(){
		// The phone number is read from the field named nikename and trimmed; the checks run in
		// order phone, password empty, password pattern, and the first failure focuses that field
		// with showSoft, shakes it, shows a toast and stops.
		String nikeContent = edit_login_nikename.getText().toString().trim();
		if(CommonUtil.isEmpty(nikeContent)){
			showSoft(edit_login_nikename);
			setShakeAnimation(edit_login_nikename);
			CommonUtil.showToast(mContext, R.string.err_cnike_patten);
			return;
		}
		
		String passContent = edit_login_pass.getText().toString().trim();
		if(CommonUtil.isEmpty(passContent)){
			showSoft(edit_login_pass);
			setShakeAnimation(edit_login_pass);
			CommonUtil.showToast(mContext, R.string.err_cpass_null);
			return;
		}else{
			//匹配密码是否符合规则
			if(!CommonUtil.isMatchRegiestPass(passContent)){
				showSoft(edit_login_pass);
				setShakeAnimation(edit_login_pass);
				CommonUtil.showToast(mContext, R.string.err_pass_patten);
				return;
			}
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("password", passContent);
		params.put("phone", nikeContent);
		params.put("device_type","android");
		// device_udid is read from the stored user object returned by Data.getUserData.
		params.put("device_udid", Data.getUserData().getUserDevice());
		sendLoginRequest(params);
	}

	private void sendLoginRequest(Map<String, String> params){

		// Login endpoint; params are sent as the POST body by JsonObjectPostRequest.
		String PATH="https://api.demo-host.example/account/login/";
		
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					//响应中含有 access_token，只记录状态码
					CommonUtil.log("status: " + response.optInt("status"));
					// Only a response with a status field is handled; 200 goes to
					// parseResponseJson, 10003 is ignored without a message, and any other code
					// goes to dealFailRequest.
					if (response.has("status")){
						int state = response.getInt("status");
						switch (state) {
						case 200:
							//返回成功
							parseResponseJson(response);
							break;
						case 10003:
							break;
						default:
							dealFailRequest(response);
							break;
						}
						// hideDialog also runs after parseResponseJson, which already hid the
						// dialog itself.
						hideDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP errors pass the VolleyError message to dealFailRequest.
				dealFailRequest(error.getMessage());
				hideDialog();
			}
		},params);
		// The request is queued before the dialog is shown; Volley delivers callbacks on the main
		// thread, so showDialog runs before either listener can hide it.
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	
	/**
	 *@description 登录成功后再去进入主页
	 */
	protected void parseResponseJson(JSONObject mJsonObject){
		hideDialog();
		Intent homeIntent = new Intent();
		ModelUser basicInfo = Data.getUserData();
		try {
			// Each field is copied only if present, so keys missing from data keep the stored
			// user's earlier values.
			if(basicInfo==null){
				basicInfo = new ModelUser();
			}
			if (mJsonObject.has("data")){
				// If data is not a JSON object the cast throws, the catch below prints it, and the
				// user is still saved and MainActivity still opened.
				JSONObject obj = (JSONObject) mJsonObject.get("data");
				if (obj.has("username")){
					String nickName = obj.getString("username");
					basicInfo.setRealname(nickName);
				}
				if (obj.has("avatar_url")){
					String avatarUrl = obj.getString("avatar_url");
					basicInfo.setAvatarBig(avatarUrl);
				}
				if (obj.has("access_token")){
					String tValue = obj.getString("access_token");
					basicInfo.setC_token(tValue);
				}
				if(obj.has("mid")){
					int mid = obj.getInt("mid");
					basicInfo.setMid(mid);
				}
				if(obj.has("phone")){
					String phone = obj.getString("phone");
					basicInfo.setPhone(phone);
				}
				if(obj.has("binding")){
					obj.getInt("binding");
				}
				
				//首页数据刷新的时间
				String cTime;
				// The server's time is preferred; otherwise the local date from
				// CommonUtil.getFillDateWithYear is used.
				if(obj.has("time")){
					cTime = obj.getString("time");
				}else{
					cTime = CommonUtil.getFillDateWithYear();
				}
				// The same timestamp is written under all four list keys.
				PreferenceUitl.setSharedPre(mContext,"mylist_time" , cTime);
				PreferenceUitl.setSharedPre(mContext, "alllist_time", cTime);
				PreferenceUitl.setSharedPre(mContext, "friend_apply_time", cTime);
				PreferenceUitl.setSharedPre(mContext, "friend_time", cTime);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try block, so the guide flag is set and the user saved even when parsing
		// failed part way.
		PreferenceUitl.setSharedPreBoolean(this, "isshowguide", true);
		ModelUserInfo.savePreferentceUser(mContext, basicInfo);
		
		homeIntent.setClass(this,MainActivity.class);
		startActivity(homeIntent);
		// Closes this screen through AppManager after MainActivity is started, so back does not
		// return to login.
		AppManager.getAppManager().finishActivity(this);
		hideDialog();
	}
	
	@Override
	public void setShakeAnimation(EditText shakeEditText) {
		// Attaches the shake animation to the field that failed validation.
		shakeEditText.setAnimation(shakeAnimation(5));
	}
	
	/**
	 * Shakes a view sideways: CycleInterpolator maps time t to sin(2π·counts·t), so the offset
	 * swings between -10 and +10 pixels; with counts 5 over 1000 ms each swing takes 200 ms.
	 */
	public static Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
        return translateAnimation;
    }
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause paired for every screen to track sessions and
		// pages.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
