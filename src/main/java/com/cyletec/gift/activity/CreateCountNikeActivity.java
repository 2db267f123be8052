/*
 * Lets a user pick an account name in two passes, then registers the account. The first name in
 * edit_nikename is posted to the checkUsername endpoint, and a status of 200 opens
 * CreateCountPassActivity for a password. When that screen returns RESULT_OK, the first input row
 * is hidden and a second row appears. The stored password is then sent to the reg endpoint with
 * the name typed in edit_nikename_new. A successful registration saves the returned fields into
 * the user model and preferences, then opens Main1; both inputs share the same clear-icon and
 * button-tint wiring set up in ininView.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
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

/**
 * Handles clicks for the close icon and both submit buttons itself; the rest of the screen
 * behaviour is wired by anonymous listeners in ininView.
 */
public class CreateCountNikeActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_nikename,edit_nikename_new;
    private TextView text_nikename_repeat;
    private TextView create_nike_text;
    private TextView create_nike_text_new;
    private RelativeLayout create_nike_btn;
    private RelativeLayout create_nike_btn_new;
    /**
     * Request code passed to startActivityForResult for the password screen and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_SET_PASS = 1;
    private ImageView del_page;

    /**
     * Right-side clear icon for the first field: the drawable declared on the EditText, or
     * gtask_del when none is declared.
     */
    private Drawable mClearDrawable;
    private Drawable mClearDrawable_new;
    private RelativeLayout edit_relativeLayout;
    private RelativeLayout edit_relativeLayout_new;

    public String nikeContent = "";

    /**
     * Password returned by CreateCountPassActivity; it stays empty until that result arrives and
     * is only sent by the registration request.
     */
    String passContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowEixt = false;
        setContentView(R.layout.activity_registe_create_nike);
        ininView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 统计时长
    }

    @SuppressLint("NewApi")
    private void ininView() {

        edit_nikename = (EditText) findViewById(R.id.edit_nikename);
        edit_nikename_new = (EditText) findViewById(R.id.edit_nikename_new);
        text_nikename_repeat = (TextView) findViewById(R.id.text_nikename_repeat);
        create_nike_text = (TextView) findViewById(R.id.create_nike_text);
        create_nike_text_new = (TextView) findViewById(R.id.create_nike_text_new);
        del_page = (ImageView) findViewById(R.id.del_page);

        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
        // drawable.
        mClearDrawable = edit_nikename.getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(
                    R.drawable.gtask_del);
        }
        // setCompoundDrawables draws a drawable using the bounds it already has, so the bounds
        // must be set here or the icon would have no size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        edit_nikename.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon is shown only while the field has text; the other three compound
                // drawables are passed back unchanged so they are kept.
                Drawable right = s.length() > 0 ? mClearDrawable : null;
                edit_nikename.setCompoundDrawables(
                        edit_nikename.getCompoundDrawables()[0],
                        edit_nikename.getCompoundDrawables()[1], right,
                        edit_nikename.getCompoundDrawables()[3]);
                Resources resource = getResources();
                ColorStateList unclick = resource
                        .getColorStateList(R.color.splash_btn_content);
                ColorStateList canclick = resource
                        .getColorStateList(R.color.white);
                // Only the look of the button changes at two characters: "a" gives the unclickable
                // background and grey text, "ab" gives the next background and white text. The
                // click listener stays active either way, so validation still happens in
                // createCountNike.
                if (s.length() >= 2) {
                    create_nike_btn.setBackground(getResources().getDrawable(R.drawable.bg_create_nike_next)); //背景
                    create_nike_text.setTextColor(canclick);

                } else {
                    create_nike_btn.setBackground(getResources().getDrawable(R.drawable.bg_unclickable)); //背景
                    create_nike_text.setTextColor(unclick);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edit_nikename.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clears the text when the finger is released over the icon's strip at the right
                // edge. For example, width 600, right padding 20 and icon width 40 means any x
                // above 540 clears.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (edit_nikename.getCompoundDrawables()[2] != null) {
                        boolean touchable = event.getX() > (edit_nikename
                                .getWidth()
                                - edit_nikename.getPaddingRight() - mClearDrawable
                                .getIntrinsicWidth());
                        if (touchable) {
                            edit_nikename.setText("");
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch normally, so cursor
                // placement and focus keep working.
                return false;
            }
        });

        edit_nikename.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Refreshes the icon only when focus is gained; losing focus leaves it as it was.
                if (hasFocus) {
                    Drawable right = edit_nikename.getText().toString()
                            .length() > 0 ? mClearDrawable : null;
                    edit_nikename.setCompoundDrawables(
                            edit_nikename.getCompoundDrawables()[0],
                            edit_nikename.getCompoundDrawables()[1], right,
                            edit_nikename.getCompoundDrawables()[3]);
                }
            }
        });


        // Same clear-icon, tint and touch wiring as above, applied to the second name field and
        // its own button.
        mClearDrawable_new = edit_nikename_new.getCompoundDrawables()[2];
        if (mClearDrawable_new == null) {
            mClearDrawable_new = getResources().getDrawable(
                    R.drawable.gtask_del);
        }
        mClearDrawable_new.setBounds(0, 0, mClearDrawable_new.getIntrinsicWidth(),
                mClearDrawable_new.getIntrinsicHeight());
        edit_nikename_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Drawable right = s.length() > 0 ? mClearDrawable_new : null;
                edit_nikename_new.setCompoundDrawables(
                        edit_nikename_new.getCompoundDrawables()[0],
                        edit_nikename_new.getCompoundDrawables()[1], right,
                        edit_nikename_new.getCompoundDrawables()[3]);
                Resources resource = getResources();
                ColorStateList unclick = resource
                        .getColorStateList(R.color.splash_btn_content);
                ColorStateList canclick = resource
                        .getColorStateList(R.color.white);
                if (s.length() >= 2) {
                    create_nike_btn_new.setBackground(getResources().getDrawable(R.drawable.bg_create_nike_next)); //背景
                    create_nike_text_new.setTextColor(canclick);

                } else {
                    create_nike_btn_new.setBackground(getResources().getDrawable(R.drawable.bg_unclickable)); //背景
                    create_nike_text_new.setTextColor(unclick);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edit_nikename_new.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (edit_nikename_new.getCompoundDrawables()[2] != null) {
                        boolean touchable = event.getX() > (edit_nikename_new
                                .getWidth()
                                - edit_nikename_new.getPaddingRight() - mClearDrawable_new
                                .getIntrinsicWidth());
                        if (touchable) {
                            edit_nikename_new.setText("");
                        }
                    }
                }
                return false;
            }
        });

        edit_nikename_new.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Drawable right = edit_nikename_new.getText().toString()
                            .length() > 0 ? mClearDrawable_new : null;
                    edit_nikename_new.setCompoundDrawables(
                            edit_nikename_new.getCompoundDrawables()[0],
                            edit_nikename_new.getCompoundDrawables()[1], right,
                            edit_nikename_new.getCompoundDrawables()[3]);
                }
            }
        });

        // The buttons are looked up only after the text watchers are attached; the watchers touch
        // them only on later text changes, by which point these fields are set.
        create_nike_btn_new = (RelativeLayout) findViewById(R.id.create_nike_btn_new);
        create_nike_btn = (RelativeLayout) findViewById(R.id.create_nike_btn);
        edit_relativeLayout = (RelativeLayout) findViewById(R.id.edit_relativeLayout);
        edit_relativeLayout_new = (RelativeLayout) findViewById(R.id.edit_relativeLayout_new);

        // All three clickable views route to onClick, which picks the action by view id.
        create_nike_btn.setOnClickListener(this);
        create_nike_btn_new.setOnClickListener(this);
        del_page.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.del_page:
                goBack();
                break;
            case R.id.create_nike_btn:
                createCountNike();
                break;
            case R.id.create_nike_btn_new:
                createCountNikeWithPass();
                break;

            default:
                break;
        }
    }

    private void goBack() {
        finish();
    }

    private void createCountNike() {
        // Trimmed first, so "  ab " is checked and sent as "ab".
        String nikeContent = edit_nikename.getText().toString().trim();
        // Checks run in order: empty first, then CommonUtil.isRealNikeLength. Either failure
        // reopens the keyboard, shakes the field and shows a toast without sending anything.
        if (CommonUtil.isEmpty(nikeContent)) {
            showSoft(edit_nikename);
            setShakeAnimation(edit_nikename);
            CommonUtil.showToast(mContext, R.string.err_cnike_null);
        } else if (!CommonUtil.isRealNikeLength(nikeContent)) {
            showSoft(edit_nikename);
            setShakeAnimation(edit_nikename);
            CommonUtil.showToast(mContext, R.string.err_cnike_patten);
        } else {
            Map<String, String> params = new HashMap<>();
            // Only the name is posted here; the password is asked for after this check succeeds.
            params.put("username", nikeContent);
            createCountNikeRequest(params, nikeContent);
        }
    }

    private void createCountNikeRequest(final Map<String, String> params, final String nikeName) {
        String PATH = "https://api.giftapp.example/account/checkUsername/";
        JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            CommonUtil.log(response.toString());
                            // Status 10003 shows the match_nike_repeat text formatted with the
                            // name. A status of 200 moves on to the password screen, and any other
                            // status goes to dealFailRequest. Each of these branches hides the
                            // progress dialog.
                            if (response.has("status")) {
                                int state = response.getInt("status");
                                if (state == 10003) {
                                    String title = String.format(
                                            mContext.getString(R.string.match_nike_repeat),
                                            nikeName);
                                    CommonUtil.showToast(mContext, title);
                                    hideDialog();
                                } else {
                                    if (state != 200) {
                                        dealFailRequest(response);
                                    } else {
                                        parseResponseJson(response, nikeName);
                                    }
                                    hideDialog();
                                }
                            }

                        } catch (Exception e) {
                            // JSON read errors are only printed; the user gets no message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the keyboard returns to the first field, so the user can
                // edit and resend.
                CommonUtil.showToast(mContext, getString(R.string.err_net));
                showSoft(edit_nikename);
                setShakeAnimation(edit_nikename);
                hideDialog();
            }
        }, params);
        // The request is queued before the dialog is shown; the success and error callbacks are
        // what hide it again.
        WorkFun.getInstance().addToRequestQueue(req);
        showDialog();
    }

    protected void parseResponseJson(JSONObject response, String nikeName) {
        hideDialog();
        // The checked name travels to the password screen as the "data" extra and is expected back
        // under the same key.
        Intent intent = new Intent(CreateCountNikeActivity.this,
                CreateCountPassActivity.class);
        intent.putExtra("data", nikeName);
        startActivityForResult(intent, REQUEST_SET_PASS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or a null Intent finishes this screen as well, so backing out of the
        // password step leaves registration entirely.
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case REQUEST_SET_PASS:
                    try {
                        // Swaps the rows: the first input row is hidden and the second row is
                        // shown. The message line is filled using the name the password screen
                        // returned.
                        showView(edit_relativeLayout_new);
                        hideView(edit_relativeLayout);
                        showView(text_nikename_repeat);
                        String nikeName = data.getStringExtra("data");
                        // The password is kept for createCountNikeWithPass, which sends it with
                        // the name from the second field.
                        passContent = data.getStringExtra("password");
                        String title = String.format(
                                mContext.getString(R.string.match_nike_repeat), nikeName);
                        text_nikename_repeat.setText(title);
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        } else {
            finish();
        }

        // super is called after this screen's own handling, including when finish has just been
        // requested.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createCountNikeWithPass() {
        // Same trim, empty and length checks as createCountNike, but applied to the second field.
        String nikeContent = edit_nikename_new.getText().toString().trim();
        if (CommonUtil.isEmpty(nikeContent)) {
            showSoft(edit_nikename_new);
            setShakeAnimation(edit_nikename_new);
            CommonUtil.showToast(mContext, R.string.err_cnike_null);
        } else if (!CommonUtil.isRealNikeLength(nikeContent)) {
            showSoft(edit_nikename_new);
            setShakeAnimation(edit_nikename_new);
            CommonUtil.showToast(mContext, R.string.err_cnike_patten);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("password", passContent);
            params.put("username", nikeContent);
            // device_type is fixed to android, and the device id comes from the shared user data.
            params.put("device_type", "android");
            params.put("device_udid", Data.getUserData().getUserDevice());
            createCountNikeWithPassRequest(params, nikeContent);
        }
    }

    private void createCountNikeWithPassRequest(final Map<String, String> params, final String nikeName) {
        // Status handling matches the check request: 10003 shows the formatted text, and other
        // non-200 codes go to dealFailRequest. A status of 200 goes to parseRegisterJson.
        String PATH = "https://api.giftapp.example/account/reg/";
        JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            CommonUtil.log(response.toString());
                            if (response.has("status")) {
                                int state = response.getInt("status");
                                if (state == 10003) {
                                    String title = String.format(
                                            mContext.getString(R.string.match_nike_repeat),
                                            nikeName);
                                    CommonUtil.showToast(mContext, title);
                                    hideDialog();
                                } else {
                                    if (state != 200) {
                                        dealFailRequest(response);
                                    } else {
                                        parseRegisterJson(response, nikeName);
                                    }
                                    hideDialog();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.showToast(mContext, getString(R.string.err_net));
                // Network errors refocus the second field, because the first row is hidden by this
                // stage.
                showSoft(edit_nikename_new);
                setShakeAnimation(edit_nikename_new);
                hideDialog();
            }
        }, params);
        WorkFun.getInstance().addToRequestQueue(req);
        showDialog();
    }

    protected void parseRegisterJson(JSONObject mJsonObject, String nikeName) {
        hideDialog();
        Intent homeIntent = new Intent();
        // Updates the shared user model when one exists, and starts a fresh ModelUser otherwise.
        ModelUser basicInfo = Data.getUserData();
        try {
            if (basicInfo == null)
                basicInfo = new ModelUser();
            // Each key inside data is optional; a missing key leaves that model field as it was.
            if (mJsonObject.has("data")) {
                JSONObject obj = (JSONObject) mJsonObject.get("data");
                if (obj.has("username")) {
                    String nickName = obj.getString("username");
                    if (nickName == null) {
                        nickName = nikeName;
                    }
                    basicInfo.setRealname(nickName);
                }
                if (obj.has("access_token")) {
                    String tValue = obj.getString("access_token");
                    basicInfo.setC_token(tValue);
                }

                if (obj.has("avatar_url")) {
                    String avatarUrl = obj.getString("avatar_url");
                    basicInfo.setAvatarBig(avatarUrl);
                }

                if (obj.has("mid")) {
                    // getInt throws when mid is not numeric, and the throw skips any later keys.
                    // The model is still saved below with whatever was set before it.
                    int mid = obj.getInt("mid");
                    basicInfo.setMid(mid);
                }
            }
        } catch (Exception e) {
            // Parse errors are printed and not rethrown, so saving and navigation still run.
            e.printStackTrace();
        }
        // The model is persisted and isshowguide is set to true before Main1 starts; AppManager
        // then finishes this activity.
        ModelUserInfo.savePreferentceUser(mContext, basicInfo);
        PreferenceUitl.setSharedPreBoolean(this, "isshowguide", true);
        homeIntent.setClass(CreateCountNikeActivity.this, Main1.class);
        startActivity(homeIntent);
        AppManager.getAppManager().finishActivity(this);
        hideDialog();
    }
}
