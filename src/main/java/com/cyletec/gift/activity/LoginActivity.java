/*
 * Logs a user in with a username and password, then hands over to the main screen. Each input
 * shows a clear icon at its right edge only while it has focus and text, and tapping that icon
 * empties it. The login button validates both fields in order; the first bad field gets focus, a
 * shake and a toast. Valid input is posted with the stored device id. A successful reply updates
 * the stored user from its data object, stamps four list timestamps, saves the user, starts Main1
 * and finishes this screen.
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView			del_page;

	private RelativeLayout		login_btn;

	private EditText			edit_login_nikename;
	private EditText			edit_login_pass;

	/**
	 * Right-hand clear icons, kept so they can be removed and restored as text and focus change.
	 */
	private Drawable			mClearDrawableNike;
	private Drawable			mClearDrawablePass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_login);

		ininView();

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

		del_page = (ImageView) this.findViewById(R.id.del_page);

		edit_login_nikename = (EditText) this.findViewById(R.id.edit_login_nikename);
		// Index 2 is the right compound drawable; the layout's icon is used if set, otherwise
		// gtask_del.
		mClearDrawableNike = edit_login_nikename.getCompoundDrawables()[2];
		if (mClearDrawableNike == null) {
			mClearDrawableNike = getResources().getDrawable(R.drawable.gtask_del);
		}

		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size; otherwise it would draw with empty bounds.
		mClearDrawableNike.setBounds(0, 0, mClearDrawableNike.getIntrinsicWidth(), mClearDrawableNike.getIntrinsicHeight());

		edit_login_nikename.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Keeps the left, top and bottom drawables and swaps only the right one: the icon
				// when there is text, none when the field is empty.
				Drawable mClearDrawable = s.length() > 0 ? mClearDrawableNike : null;

				edit_login_nikename.setCompoundDrawables(edit_login_nikename.getCompoundDrawables()[0], edit_login_nikename.getCompoundDrawables()[1], mClearDrawable, edit_login_nikename.getCompoundDrawables()[3]);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edit_login_nikename.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A tap counts as a clear only while a right drawable is showing.
					if (edit_login_nikename.getCompoundDrawables()[2] != null) {

						// The icon zone is the strip just inside the right padding: with width
						// 600, padding 20 and a 40 pixel icon, an up event with x above 540 clears
						// the text.
						boolean touchable = event.getX() > (edit_login_nikename.getWidth() - edit_login_nikename.getPaddingRight() - mClearDrawableNike.getIntrinsicWidth());

						if (touchable) {
							edit_login_nikename.setText("");
						}
					}
				}
				// Returning false lets the EditText still handle the touch, so focus and cursor
				// placement work as usual.
				return false;
			}

		});
		edit_login_nikename.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Gaining focus shows the icon only if there is text; losing focus hides it.
				if (hasFocus) {
					Drawable mClearDrawable = edit_login_nikename.getText().toString().length() > 0 ? mClearDrawableNike : null;
					edit_login_nikename.setCompoundDrawables(edit_login_nikename.getCompoundDrawables()[0], edit_login_nikename.getCompoundDrawables()[1], mClearDrawable, edit_login_nikename
							.getCompoundDrawables()[3]);
				} else {
					edit_login_nikename.setCompoundDrawables(edit_login_nikename.getCompoundDrawables()[0], edit_login_nikename.getCompoundDrawables()[1], null,
							edit_login_nikename.getCompoundDrawables()[3]);
				}
			}
		});

		edit_login_pass = (EditText) this.findViewById(R.id.edit_login_pass);

		mClearDrawablePass = edit_login_pass.getCompoundDrawables()[2];
		if (mClearDrawablePass == null) {
			mClearDrawablePass = getResources().getDrawable(R.drawable.gtask_del);
		}

		mClearDrawablePass.setBounds(0, 0, mClearDrawablePass.getIntrinsicWidth(), mClearDrawablePass.getIntrinsicHeight());

		// The password field repeats the username field's icon logic with its own drawable.
		edit_login_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				Drawable mClearDrawable = s.length() > 0 ? mClearDrawablePass : null;

				edit_login_pass.setCompoundDrawables(edit_login_pass.getCompoundDrawables()[0], edit_login_pass.getCompoundDrawables()[1], mClearDrawable, edit_login_pass.getCompoundDrawables()[3]);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edit_login_pass.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (edit_login_pass.getCompoundDrawables()[2] != null) {

						boolean touchable = event.getX() > (edit_login_pass.getWidth() - edit_login_pass.getPaddingRight() - mClearDrawablePass.getIntrinsicWidth());

						if (touchable) {
							edit_login_pass.setText("");
						}
					}
				}
				return false;
			}

		});
		edit_login_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					Drawable mClearDrawable = edit_login_pass.getText().toString().length() > 0 ? mClearDrawablePass : null;
					edit_login_pass.setCompoundDrawables(edit_login_pass.getCompoundDrawables()[0], edit_login_pass.getCompoundDrawables()[1], mClearDrawable, edit_login_pass.getCompoundDrawables()[3]);
				} else {
					edit_login_pass.setCompoundDrawables(edit_login_pass.getCompoundDrawables()[0], edit_login_pass.getCompoundDrawables()[1], null,
							edit_login_pass.getCompoundDrawables()[3]);
				}
			}
		});

		// Applies the starting state once, so a prefilled password shows its icon and an empty one
		// drops any icon set in the layout.
		Drawable mClearDrawable = edit_login_pass.getText().toString().length() > 0 ? mClearDrawablePass : null;
		edit_login_pass.setCompoundDrawables(edit_login_pass.getCompoundDrawables()[0], edit_login_pass.getCompoundDrawables()[1], mClearDrawable, edit_login_pass.getCompoundDrawables()[3]);

		login_btn = (RelativeLayout) this.findViewById(R.id.login_btn);

		login_btn.setOnClickListener(this);

		del_page.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.del_page:
			goBack();

			break;

		case R.id.login_btn:
			loginReQuest();
			break;

		default:
			break;
		}

	}

	private void goBack() {

		this.finish();
		showOpenAcAnimation();
	}

	private void loginReQuest() {

		// Trimmed, so input of only spaces counts as empty and surrounding spaces are not sent.
		String nikeContent = edit_login_nikename.getText().toString().trim();

		// Checks run in order and stop at the first failure: username empty, username length,
		// password empty, then password pattern; only after all pass is the request built.
		if (CommonUtil.isEmpty(nikeContent)) {

			showSoft(edit_login_nikename);
			setShakeAnimation(edit_login_nikename);
			CommonUtil.showToast(mContext, R.string.err_cnike_null);

		} else if (!CommonUtil.isRealNikeLength(nikeContent)) {
			showSoft(edit_login_nikename);
			setShakeAnimation(edit_login_nikename);
			CommonUtil.showToast(mContext, R.string.err_cnike_patten);
		} else {

			String passContent = edit_login_pass.getText().toString().trim();
			if (CommonUtil.isEmpty(passContent)) {
				showSoft(edit_login_pass);
				setShakeAnimation(edit_login_pass);
				CommonUtil.showToast(mContext, R.string.err_cpass_null);
			} else if (!CommonUtil.isPattenPassStr(passContent)) {

				showSoft(edit_login_pass);
				setShakeAnimation(edit_login_pass);
				CommonUtil.showToast(mContext, R.string.err_pass_patten);

			} else {

				Map<String, String> params = new HashMap<String, String>();
				params.put("password", passContent);
				params.put("username", nikeContent);
				params.put("device_type", "android");
				// Reads the device id from the stored user data, so Data.getUserData() must return
				// a user here.
				params.put("device_udid", Data.getUserData().getUserDevice());

				sendLoginRequest(params);

			}

		}

	}

	private void sendLoginRequest(Map<String, String> params) {

		String PATH = "https://api.appserver.example/account/login/";

		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					CommonUtil.log(response.toString());

					if (response.has("status")) {
						int status = response.getInt("status");

						if (status != 200) {

							// Status 10003 is passed over silently; every other status except 200
							// goes to dealFailRequest.
							if (status == 10003) {
								// no error is shown for this status
							} else {
								dealFailRequest(response);
							}
						} else {
							parseResponseJson(response);
						}
					}
					// Runs for any reply that parsed as JSON, including one without a status; the
					// catch also hides the dialog, so a reply that throws does not leave it
					// showing.
					hideDialog();

				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// Hands the Volley error message to dealFailRequest before the dialog is hidden.
				dealFailRequest(error.getMessage());

				hideDialog();
			}
		}, params);

		WorkFun.getInstance().addToRequestQueue(req);

		showDialog();
	}

	protected void parseResponseJson(JSONObject mJsonObject) {

		hideDialog();

		Intent homeIntent = new Intent();

		// Updates the stored user when one exists, so fields missing from data keep their previous
		// values; a new ModelUser is made otherwise.
		ModelUser basicInfo = Data.getUserData();

		try {

			if (basicInfo == null)
				basicInfo = new ModelUser();

			if (mJsonObject.has("data")) {

				// Fields are copied only when present; a data value that is not a JSON object
				// throws into the catch, and the user is still saved and Main1 started.
				JSONObject obj = (JSONObject) mJsonObject.get("data");

				if (obj.has("username")) {

					String nickName = obj.getString("username");
					basicInfo.setRealname(nickName);
				}

				if (obj.has("avatar_url")) {

					String avatarUrl = obj.getString("avatar_url");
					basicInfo.setAvatarBig(avatarUrl);
				}

				if (obj.has("access_token")) {

					String tValue = obj.getString("access_token");
					basicInfo.setC_token(tValue);
				}

				if (obj.has("mid")) {
					int mid = obj.getInt("mid");
					basicInfo.setMid(mid);
				}

				// The same value from getFillDateWithYear is written under four keys on every
				// successful login.
				String cTime = CommonUtil.getFillDateWithYear();

				PreferenceUitl.setSharedPre(mContext, "mylist_time", cTime);
				PreferenceUitl.setSharedPre(mContext, "alllist_time", cTime);
				PreferenceUitl.setSharedPre(mContext, "friend_apply_time", cTime);
				PreferenceUitl.setSharedPre(mContext, "friend_time", cTime);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even if parsing threw, so whatever fields were filled in are saved before moving
		// on.
		ModelUserInfo.savePreferentceUser(mContext, basicInfo);
		
		PreferenceUitl.setSharedPreBoolean(this, "isshowguide", true);
		
		homeIntent.setClass(this, Main1.class);
		startActivity(homeIntent);

		// Started Main1 first, then closes this screen through AppManager.
		AppManager.getAppManager().finishActivity(this);

		hideDialog();
	}
	
	
	/**
	 * 输入框，密码错误，出现抖动
	 * @param shakeEditText
	 */
	@Override
	public void setShakeAnimation(EditText shakeEditText) {

		// Five cycles within the one-second animation.
		shakeEditText.setAnimation(shakeAnimation(5));
	}

	public static Animation shakeAnimation(int counts) {

		// Moves the view from 0 to 10 pixels along x with no vertical change.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		// CycleInterpolator repeats a sine wave counts times, so the view swings back and forth;
		// with counts 5 and a 1000 ms duration, each swing takes 200 ms.
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
