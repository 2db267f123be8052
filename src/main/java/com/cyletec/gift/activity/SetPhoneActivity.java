/*
 * Takes a phone number, checks it locally with CommonUtil.isMobileNO, asks the server to send an
 * SMS code and, on status 200, opens SetPhoneCodeActivity with that number. ininView builds the
 * title, the field and its right-side clear icon, whose text, touch and focus listeners all share
 * mClearDrawableNike. The next-step row runs getVcodeReQuest, which either shakes the field with a
 * toast or posts the phone; the back button only finishes. A progress dialog is shown once the
 * request is queued and hidden by both response listeners.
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

public class SetPhoneActivity extends BaseActivity implements View.OnClickListener {

    TextView text_title;
    private EditText phone_number;
    private RelativeLayout commit_next_step;
    private ImageButton btn_back;
    /**
     * Clear icon for the phone field; sized once in ininView and reused by all three listeners.
     */
    private Drawable mClearDrawableNike;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowEixt = false;
        setContentView(R.layout.activity_set_phone);
        ininView();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @ SuppressLint ("NewApi")
	private void ininView() {

        btn_back = (ImageButton) ((RelativeLayout) findViewById(R.id.title)).findViewById(R.id.btn_back);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(getString(R.string.tite_set_phone));
        phone_number = (EditText) findViewById(R.id.phone_number);
        //* 获取图片资源
        mClearDrawableNike = phone_number.getCompoundDrawables()[2];
		// * 图片没有设置
        if (mClearDrawableNike == null) {
            // Falls back to icon_del when the layout gives the field no right-hand drawable, which
            // is index 2 in the left, top, right, bottom order.
            mClearDrawableNike = getResources().getDrawable(R.drawable.icon_del);
        }
        // Bounds must be set because setCompoundDrawables uses them as given; a drawable fresh
        // from resources has zero-size bounds and would not show.
        mClearDrawableNike.setBounds(0, 0, mClearDrawableNike.getIntrinsicWidth(), mClearDrawableNike.getIntrinsicHeight());
		// * 内容变化时更新清除图标
        phone_number.addTextChangedListener(new TextWatcher() {
            // Any non-empty text shows the icon, e.g. typing the first digit adds it and deleting
            // the last removes it; the other three drawables pass through as they are.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				// * 内容不为空时显示清除图标
                Drawable mClearL = s.length() > 0 ? mClearDrawableNike : null;
				// * 设置清除图标
                phone_number.setCompoundDrawables(phone_number.getCompoundDrawables()[0], phone_number.getCompoundDrawables()[1], mClearL, phone_number.getCompoundDrawables()[3]);
            }
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }
        });
		// * 设置清除按钮被点击后,清除输入框内容
        phone_number.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (phone_number.getCompoundDrawables()[2] != null) {
                        // The hit area is an icon-wide strip left of the right padding: width 720,
                        // padding 24 and icon 48 make any release beyond x 648 clear the field.
                        boolean isClean = (event.getX() > (phone_number.getWidth() - phone_number.getPaddingRight() - mClearDrawableNike.getIntrinsicWidth()));
                        if (isClean) {
                            phone_number.setText("");
                        }
                    }
                }
                // False keeps normal EditText touch handling, so focus and cursor still follow the
                // tap.
                return false;
            }
        });
		// * 焦点有变化时触发
        phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus restores the icon only when text is present; losing focus always
                // hides it, so an unfocused field shows no icon.
                if (hasFocus) {
                    // * 获得焦点
                    Drawable mClearL = phone_number.getText().toString().length() > 0 ? mClearDrawableNike : null;
					// * 更新，清除图标
                    phone_number.setCompoundDrawables(phone_number.getCompoundDrawables()[0], phone_number.getCompoundDrawables()[1], mClearL, phone_number.getCompoundDrawables()[3]);
                } else {
					// * 隐藏清除图标
                    phone_number.setCompoundDrawables(phone_number.getCompoundDrawables()[0], phone_number.getCompoundDrawables()[1], null, phone_number.getCompoundDrawables()[3]);
                }
            }
        });
        commit_next_step = (RelativeLayout) findViewById(R.id.commit_next_step);

        commit_next_step.setOnClickListener(this);
        btn_back.setOnClickListener(this);

    }

    @ Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_next_step:
                getVcodeReQuest();
                break;
            case R.id.btn_back:
                goBack();
                break;
            default:
                break;
        }
    }

    private void goSetCodePage(String phoneString) {
        Intent intent = new Intent();
        intent.setClass(SetPhoneActivity.this, SetPhoneCodeActivity.class);
        intent.putExtra("phone", phoneString);
        startActivity(intent);
        showOpenAcAnimation();
    }

    private void goBack() {
        finish();
    }

    /**
     *
     * @Title: getVcodeReQuest
     * @Description: 获取验证码请求
     * @param
     */
    private void getVcodeReQuest() {
        // Trimmed once, the same string is validated and sent, so leading or trailing spaces never
        // reach the request.
        final String number = phone_number.getText().toString().trim();
		// * 手机号码不正确
        if (!CommonUtil.isMobileNO(number)) {
            // Rejected numbers raise the keyboard, shake the field and show err_phone without any
            // network call.
            showSoft(phone_number);
			// * 左右抖动
            setShakeAnimation(phone_number);
            CommonUtil.showToast(mContext, R.string.err_phone);
        } else {// * 发送请求验证码
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", number);
            getPhoneVcodeRequest(params, number);
        }
    }

    /**
     *
     * @Title: getPhoneVcodeRequest
     * @Description: 发送获取验证码请求
     * @param @param params
     * @param @param number
     * @return void
     */
    private void getPhoneVcodeRequest(Map<String, String> params, final String number) {
        String PATH = "https://api.service.example/account/sendSMSCode/";
        JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH, new Response.Listener<JSONObject>() {
            @ Override public void onResponse(JSONObject response) {
                try {
                    CommonUtil.log(response.toString());
                    if (response.has("status")) {
                        // Status 200 opens the code page with the number; any other status goes to
                        // dealFailRequest and the user stays on this screen. A reply lacking
                        // status only hides the dialog.
                        if (response.getInt("status") != 200)
                            dealFailRequest(response);
                        else {
                            goSetCodePage(number);
                        }
                    }
                    hideDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                // Transport failures hand the message to dealFailRequest and add the err_net toast
                // before hiding the dialog.
                dealFailRequest(error.getMessage());
                CommonUtil.showToast(mContext, getString(R.string.err_net));
                hideDialog();
            }
        }, params);
        WorkFun.getInstance().addToRequestQueue(req);
        // Shown after queueing; the listeners hide it when the reply arrives.
        showDialog();
    }

    @ Override
    public void setShakeAnimation(EditText shakeEditText) {
        // Five cycles over 1000 ms give one full left-right swing every 200 ms.
        shakeEditText.setAnimation(shakeAnimation(5));
    }

    public static Animation shakeAnimation(int counts) {
        // Shifts x by up to 10 pixels; CycleInterpolator maps time to a sine wave, so the view
        // swings to both sides of its place counts times.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
