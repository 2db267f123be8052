/*
 * A screen that takes a password for a nickname handed in through the "data" extra, checks it
 * locally and posts it with the nickname and device id to a registration endpoint. Despite its
 * name, edit_nikename holds the password. A 200 status stores the returned account fields in the
 * shared user model, resets onboarding flags and opens Main1. Status 10003 hands the nickname and
 * password back to the caller as the result. Any other status goes to dealFailRequest. The field's
 * clear icon is shown or hidden by three listeners that all read and write the right-hand compound
 * drawable.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.R;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.bean.ModelUserInfo;
import com.cyletec.gift.fragment.Main1;
import com.cyletec.gift.utils.AppManager;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.PreferenceUitl;
import com.cyletec.gift.net.JsonObjectPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateCountPassActivity extends BaseActivity  implements  View.OnClickListener {

	/**
	 * Right-hand clear icon; its bounds are set once in ininView because setCompoundDrawables
	 * draws nothing without bounds.
	 */
	private Drawable mClearDrawable;
	ImageView del_page,goback;
	TextView text_nikename;
	private EditText edit_nikename;
	private RelativeLayout create_nike_btn;
	/**
	 * Stays "" when no extras arrive, and that value is still sent as "username".
	 */
	String nikeName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_registe_create_pass);
		ininView();
		ininData();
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
	
	private void ininData(){
		Bundle bundle =  getIntent().getExtras();
		if (bundle != null) {
			nikeName = bundle.getString("data");
			if(!CommonUtil.isEmpty(nikeName)){
				String title = String.format(mContext.getString(R.string.match_nike), nikeName);
				text_nikename.setText(title);
			}
		}
	}
	
	@SuppressLint("NewApi")
	private  void ininView(){
		del_page = (ImageView)findViewById(R.id.del_page);
		goback = (ImageView)findViewById(R.id.goback);
		text_nikename = (TextView)findViewById(R.id.text_nikename);
		edit_nikename = (EditText)findViewById(R.id.edit_nikename);
		// Index 2 of getCompoundDrawables is the right-hand slot (left, top, right, bottom); the
		// layout's icon is reused if it has one.
		mClearDrawable=edit_nikename.getCompoundDrawables()[2];  
		if(mClearDrawable==null){  
			mClearDrawable=getResources().getDrawable(R.drawable.gtask_del);  
		}  
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),  
				mClearDrawable.getIntrinsicHeight());  
        edit_nikename.addTextChangedListener(new TextWatcher() {    
            @Override    
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-passing slots 0, 1 and 3 keeps any other drawables; only the right-hand slot
                // toggles with emptiness.
                Drawable right = (s.length() > 0) ? mClearDrawable : null; 
                edit_nikename.setCompoundDrawables(edit_nikename.getCompoundDrawables()[0], 
                		edit_nikename.getCompoundDrawables()[1], right, edit_nikename.getCompoundDrawables()[3]); 
                // Only the button background changes at two characters; a tap with fewer still
                // reaches createCountPass, which does the real validation.
                if(s.length()>=2){
                	create_nike_btn.setBackground(getResources().getDrawable(R.drawable.shape_border));
                }else{
                	create_nike_btn.setBackground(getResources().getDrawable(R.drawable.bg_create_nike_next));
                }
            }    
            @Override    
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {    
            }    
            @Override    
            public void afterTextChanged(Editable s) {    
            }    
        });    
        // The watcher above uses create_nike_btn, which is only looked up at the end of this
        // method, so no text may be set before then.
        edit_nikename.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                if (event.getAction() == MotionEvent.ACTION_UP) {  
                    // The icon is tested for presence so that taps in the same area do nothing
                    // when the field is empty.
                    if (edit_nikename.getCompoundDrawables()[2] != null)  
                    {  
                        // a touch on the right-hand clear icon empties the field
                        boolean isClean = (event.getX() > (edit_nikename.getWidth()  
                                - edit_nikename.getPaddingRight() - mClearDrawable  
                                    .getIntrinsicWidth()));  
                        if (isClean)  
                        {  
                        	edit_nikename.setText("");    
                        }  
                    }  
                }  
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;  
            }  
        });  
        edit_nikename.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus refreshes the icon; losing focus leaves it as it was.
                if(hasFocus)
                {
                    Drawable right = edit_nikename.getText().toString().length() > 0?mClearDrawable:null;
                    edit_nikename.setCompoundDrawables(edit_nikename.getCompoundDrawables()[0], 
                    		edit_nikename.getCompoundDrawables()[1], right, edit_nikename.getCompoundDrawables()[3]);
                }

            }
        });
        
        create_nike_btn = (RelativeLayout)findViewById(R.id.create_nike_btn);
        create_nike_btn.setOnClickListener(this);
        del_page.setOnClickListener(this);
        goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.del_page:
			goMainPage();
			break;
		case R.id.create_nike_btn:
			createCountPass();
			break;
		case R.id.goback:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack(){
		finish();
	}
	
	private void goMainPage(){
		// RESULT_OK with no data; the 10003 branch also uses RESULT_OK but attaches the name and
		// password, so the caller can tell them apart by the data.
		setResult(RESULT_OK,null);
		finish();
	}

	private void createCountPass() {
		// Trimmed, so a password of only spaces counts as empty and leading or trailing spaces are
		// never sent.
		String passContent = edit_nikename.getText().toString().trim();
		if(CommonUtil.isEmpty(passContent)){
			showSoft(edit_nikename);
			setShakeAnimation();
			CommonUtil.showToast(mContext, R.string.err_cpass_null);
		}else if(!CommonUtil.isPattenPassStr(passContent)){
			showSoft(edit_nikename);
			setShakeAnimation();
			CommonUtil.showToast(mContext, R.string.err_pass_patten);
		}else{
			Map<String, String> params = new HashMap<String,String>();
			params.put("password", passContent);
			params.put("username", nikeName);
			params.put("device_type", "android");
			params.put("device_udid", Data.getUserData().getUserDevice());
			// The nickname and plain password go along so the response callbacks can use them
			// after the request completes.
			createCountPassRequest(params,nikeName,passContent);
		}
	}
	
	
	private void createCountPassRequest(final Map<String,String> params,final String nikeName,final String passContent) {
		// Volley calls both listeners on the main thread, so they may touch views directly.
		String PATH =  "https://api.rewards.example/account/reg/";                     
		JsonObjectPostRequest  req = new JsonObjectPostRequest(mContext, PATH, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					CommonUtil.log(response.toString());
					if (response.has("status")) {
						int  state = response.getInt("status");
						if(state == 200){
							parseResponseJson(response, nikeName);
						}else  if(state == 10003){
							Intent  intent = new Intent();    
							intent.putExtra("data", nikeName);
							intent.putExtra("password", passContent);
							setResult(RESULT_OK,intent);
							finish();
						}else{
                            dealFailRequest(response);
						}
						// Runs for every status branch, even after finish() in the 10003 branch; a
						// response without "status" leaves the dialog shown.
						hideDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showToast(mContext, getString(R.string.err_net));
				showSoft(edit_nikename);
				setShakeAnimation();
				hideDialog();
			}
		},params);
		WorkFun.getInstance().addToRequestQueue(req);
		// The dialog is shown after enqueueing; every path through the callbacks except a missing
		// "status" hides it again.
		showDialog();
	}
	
	protected void parseResponseJson(JSONObject  mJsonObject, String nikeName) {
		hideDialog();
		Intent homeIntent = new Intent();
		// Reuses the existing user model so fields the response leaves out keep their old values.
		ModelUser basicInfo = Data.getUserData();
		try {
			if(basicInfo == null){
				basicInfo = new ModelUser();
			}
			if (mJsonObject.has("data")) {
				JSONObject  obj = (JSONObject)mJsonObject.get("data");
				if(obj.has("username")){
					String nickName = obj.getString("username");
					if(nickName == null){
						nickName = nikeName;
					}
                    basicInfo.setRealname(nickName);
				}
				if(obj.has("access_token")){
					String  tValue = obj.getString("access_token");
					basicInfo.setC_token(tValue);
				}
				if(obj.has("avatar_url")){
					String avatarUrl = obj.getString("avatar_url");
					basicInfo.setAvatarBig(avatarUrl);
				}
				if(obj.has("mid")){
					int mid = obj.getInt("mid");
					basicInfo.setMid(mid);
				}
                // One server time seeds four list-sync timestamps.
                if(obj.has("time")){
                    String cTime = obj.getString("time");
					PreferenceUitl.setSharedPre(mContext, "mylist_time", cTime);
					PreferenceUitl.setSharedPre(mContext, "alllist_time", cTime);
					PreferenceUitl.setSharedPre(mContext, "friend_apply_time", cTime);
					PreferenceUitl.setSharedPre(mContext, "friend_time", cTime);
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// These flags are cleared on every successful registration, before the user model is
		// saved.
		PreferenceUitl.setSharedPreBoolean(mContext, "s_0", false);
		PreferenceUitl.setSharedPreBoolean(mContext, "s_1_1", false);
		PreferenceUitl.setSharedPreBoolean(mContext, "s_1_2", false);
		PreferenceUitl.setSharedPreBoolean(mContext, "s_2_1", false);
		PreferenceUitl.setSharedPreBoolean(mContext, "s_3_1", false);
		PreferenceUitl.setSharedPreBoolean(mContext, "s_4_1", false);
        PreferenceUitl.setSharedPreBoolean(mContext, "s_4_2", false);

		ModelUserInfo.savePreferentceUser(mContext, basicInfo);
		PreferenceUitl.setSharedPreBoolean(CreateCountPassActivity.this, "isshowguide", true);
		
		homeIntent.setClass(CreateCountPassActivity.this, Main1.class);
		startActivity(homeIntent);
		// Finished through AppManager rather than plain finish().
		AppManager.getAppManager().finishActivity(CreateCountPassActivity.this);
		hideDialog();
	}

	public void setShakeAnimation(){
		edit_nikename.setAnimation(shakeAnimation(5));
	}
	
    /**
     * The view is moved 0 to 10 px along x over 1000 ms; CycleInterpolator(counts) repeats the
     * sine wave counts times, so 5 gives five 200 ms swings that end back at rest.
     */
    public static Animation shakeAnimation(int counts){  
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);  
        translateAnimation.setInterpolator(new CycleInterpolator(counts));  
        translateAnimation.setDuration(1000);  
        return translateAnimation;  
    }  

}
