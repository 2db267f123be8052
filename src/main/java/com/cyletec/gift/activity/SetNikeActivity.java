/*
 * Collects a nickname, checks it locally and then with the server, and forwards it with earlier
 * sign-up values to SetUiconActivity. initData takes phone, code and repassword from the launching
 * intent and closes the screen if no extras came. The nickname field gets a right-side clear icon
 * driven by text, touch and focus listeners that all share mClearDrawableNike. Tapping the
 * next-step row runs validateNike, which either shakes the field with a toast or posts the
 * username and, on status 200, opens the next page.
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

import org.json.JSONObject;

public class SetNikeActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView text_title;

	private RelativeLayout commit_next_step;
	private Drawable mClearDrawableNike;
	private ImageButton btn_back;
	private EditText edit_nike;

	
	/**
	 * Carried through unchanged to the next page; a key missing from the extras makes getString
	 * return null, replacing the empty default.
	 */
	String phoneString="";
	String vcodeString="";
	String passString="";
	private TextView getvcode_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_set_nike);
		ininView();
		initData();
	}
	
private void initData(){
	Bundle bundle=getIntent().getExtras();
	if (bundle!=null) {
		phoneString=bundle.getString("phone");
		vcodeString=bundle.getString("code");
		// The repassword value is forwarded later under the key password.
		passString=bundle.getString("repassword");
	}else {
		finish();
	}
}	

@SuppressLint("NewApi")
private void ininView() {

	btn_back = (ImageButton) ((RelativeLayout)findViewById(R.id.title)).findViewById(R.id.btn_back);
	edit_nike = (EditText) findViewById(R.id.edit_nike);
	// * 获取图片资源
	mClearDrawableNike = edit_nike.getCompoundDrawables()[2];
	// * 图片没有设置
	if (mClearDrawableNike == null) {
		mClearDrawableNike = getResources().getDrawable(R.drawable.icon_del);
	}
	// setCompoundDrawables draws with the bounds already on the drawable, so the icon is sized to
	// its intrinsic width and height here once.
	mClearDrawableNike.setBounds(0, 0,
			mClearDrawableNike.getIntrinsicWidth(),
			mClearDrawableNike.getIntrinsicHeight());
	// * 内容变化时更新清除图标
	edit_nike.addTextChangedListener(new TextWatcher() {
		// Shows the icon only while there is text; the other three compound drawables are read
		// back and passed through unchanged.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// * 内容不为空时显示清除图标
			Drawable mClearL = s.length() > 0 ? mClearDrawableNike : null;
			// * 设置清除图标
			edit_nike.setCompoundDrawables(
					edit_nike.getCompoundDrawables()[0],
					edit_nike.getCompoundDrawables()[1],
					mClearL,
					edit_nike.getCompoundDrawables()[3]);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	});
	// * 设置清除按钮被点击后,清除输入框内容
	edit_nike.setOnTouchListener(new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (edit_nike.getCompoundDrawables()[2] != null) {
					// A release inside the icon's strip clears the text: with width 600, right
					// padding 20 and a 40-wide icon, any x above 540 counts.
					boolean isClean = (event.getX() > (edit_nike.getWidth()
							- edit_nike.getPaddingRight() - mClearDrawableNike
								.getIntrinsicWidth()));
					if (isClean) {
						edit_nike.setText("");
					}
				}
			}

			// Returning false lets the EditText still handle the touch for focus and cursor
			// placement.
			return false;

		}
	});

	// * 焦点有变化时触发
	edit_nike.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On gaining focus the icon reappears only if text exists; on losing focus it is
			// always hidden.
			if (hasFocus) {
				// * 获得焦点
				Drawable mClearL = edit_nike.getText().toString()
						.length() > 0 ? mClearDrawableNike : null;
				// * 更新，清除图标
				edit_nike.setCompoundDrawables(
						edit_nike.getCompoundDrawables()[0],
						edit_nike.getCompoundDrawables()[1],
						mClearL,
						edit_nike.getCompoundDrawables()[3]);
			} else {
				// * 隐藏清除图标
				edit_nike.setCompoundDrawables(
						edit_nike.getCompoundDrawables()[0],
						edit_nike.getCompoundDrawables()[1],
						null,
						edit_nike.getCompoundDrawables()[3]);
			}
		}
	});

	text_title = (TextView) findViewById(R.id.text_title);
	text_title.setText(getString(R.string.tite_set_nike));
	commit_next_step = (RelativeLayout) findViewById(R.id.commit_next_step);

	commit_next_step.setOnClickListener(this);
	btn_back.setOnClickListener(this);

}

@Override
public void onClick(View v) {
	switch (v.getId()) {

	case R.id.commit_next_step:
		validateNike();
		break;
	case R.id.btn_back:
		goBack();
		break;

	default:
		break;
	}
}

/**
 * Extras passed on are phone, code, password and username, all as strings.
 */
private void goSetUiconPage(String nikeString) {
	Intent intent = new Intent();
	intent.setClass(SetNikeActivity.this, SetUiconActivity.class);
	intent.putExtra("phone", phoneString);
	intent.putExtra("code", vcodeString);
	intent.putExtra("password", passString);
	intent.putExtra("username", nikeString);
	
	startActivity(intent);
	showOpenAcAnimation();
}

private void goBack() {
	finish();
}


/**
 * 
 * @Title: validateNike
 * @Description: 校验昵称
 * @param
 */
private void validateNike() {
	// The nickname is trimmed before both the local pattern check and the request, so surrounding
	// spaces never reach the server.
	final String nikeString = edit_nike.getText().toString().trim();
	// * 昵称不正确
	if (! CommonUtil.isMatchMedalReason(nikeString)) {
		// Invalid input raises the keyboard on the field, shakes it and shows err_cnike_patten; no
		// request is sent.
		showSoft(edit_nike);
		// * 左右抖动
		setShakeAnimation(edit_nike);
		CommonUtil.showToast(mContext, R.string.err_cnike_patten);
	} else {// * 发送昵称校验请求
		Map<String,String> params =new HashMap<String, String>();
		params.put("username", nikeString);
		checkNikeRequest(params,nikeString);
	}
}

/**
 * 
 * @Title: checkNikeRequest
 * @Description:校验网络请求
 * @param @param params
 * @param @param nikeString
 * @return void
 */
private void checkNikeRequest(Map<String, String> params,final String nikeString) {
	String PATH = "https://api.service.example/account/checkUsername/";
	JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				CommonUtil.log(response.toString());
				if (response.has("status")) {
					// Only status 200 moves on to the next page with the checked nickname; other
					// statuses go to dealFailRequest and the screen stays.
					if (response.getInt("status") != 200)
						dealFailRequest(response);
					else {
						goSetUiconPage(nikeString);
					}
				}
				hideDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// Network errors pass the error message to dealFailRequest and also show the generic
			// err_net toast.
			dealFailRequest(error.getMessage());
			CommonUtil.showToast(mContext, getString(R.string.err_net));
			hideDialog();
		}
	}, params);
	WorkFun.getInstance().addToRequestQueue(req);
	showDialog();
}

@Override
public void setShakeAnimation(EditText shakeEditText) {
	// Five cycles over 1000 ms give one full left-right swing every 200 ms.
	shakeEditText.setAnimation(shakeAnimation(5));
}

/**
 * The translation runs from 0 to 10 pixels along x; CycleInterpolator maps time through a sine
 * wave, so the view swings to both sides of its place counts times.
 */
public static Animation shakeAnimation(int counts) {
	Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
	translateAnimation.setInterpolator(new CycleInterpolator(counts));
	translateAnimation.setDuration(1000);
	return translateAnimation;
}

public void onResume() {
	super.onResume();
	// Analytics session tracking, paired with the call in onPause.
	MobclickAgent.onResume(this);
}

public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
}
}
