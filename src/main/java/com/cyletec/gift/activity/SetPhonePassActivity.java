/*
 * Collects and confirms a new password for the phone and code passed in from SetPhoneCodeActivity,
 * then forwards all four values to SetNikeActivity. ininView gives both password fields the same
 * clear-icon behaviour: the icon shows while a field is focused and non-empty, and tapping it
 * empties that field. checkPass runs from the next button. The password must pass
 * CommonUtil.isMatchRegiestPass and equal the confirmation; otherwise the failing field shakes,
 * the keyboard opens and a toast explains. No request is sent here, and the values travel on only
 * as intent extras.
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

import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.R;
import com.cyletec.gift.utils.CommonUtil;

public class SetPhonePassActivity extends BaseActivity implements
		View.OnClickListener {
			
	TextView text_title ;
	/**
	 * Clear icons for the two fields, each taken from its layout or from icon_del and sized in
	 * ininView.
	 */
	private Drawable mClearDrawablepass;
	private Drawable mClearDrawableConfirmpass;
	
	private EditText edit_pass;
	private EditText edit_confirm_pass;
	
	private RelativeLayout rel_commit;
	private ImageButton btn_back;
	
	/**
	 * Filled by initData from the extras; they are forwarded unchanged to SetNikeActivity.
	 */
	String phoneString = "";
	String vcodeString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt=false;
		setContentView(R.layout.activity_setpas);
		ininView();
		initData();
	}
	
	
	
    private void initData() {
	Bundle bundle = getIntent().getExtras();
	if (bundle != null) {
		// Bundle.getString gives null for a missing key, and that null is forwarded as is.
		phoneString = bundle.getString("phone");
		vcodeString = bundle.getString("code");
	} else {
		// Without extras there is no phone or code to forward, so the screen closes.
		finish();
	}

}
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's visibility to the analytics agent; the onPause call below must
		// pair with it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

	@SuppressLint("NewApi")
	private void ininView() {
		text_title = (TextView)findViewById(R.id.text_title);
		text_title.setText(getString(R.string.tite_set_pass));
		RelativeLayout rel_title = (RelativeLayout) findViewById(R.id.title);
		btn_back = (ImageButton) rel_title.findViewById(R.id.btn_back);
		
		edit_pass= (EditText)findViewById(R.id.edit_pass);
		// Index 2 is the right-hand drawable; icon_del is used only when the layout sets none.
		mClearDrawablepass = edit_pass.getCompoundDrawables()[2];
        if (mClearDrawablepass == null) { 
            mClearDrawablepass = getResources().getDrawable(
                    R.drawable.icon_del); 
        }
        // setCompoundDrawables uses the drawable's bounds, so without these the icon would not
        // appear.
        mClearDrawablepass.setBounds(0, 0, 
        		mClearDrawablepass.getIntrinsicWidth(), 
        		mClearDrawablepass.getIntrinsicHeight()); 
		edit_pass.addTextChangedListener(new TextWatcher( ) {  
            public void onTextChanged(CharSequence s, int start, 
                    int before, int count) { 
                // Shows the clear icon only while the field has text, and keeps the other three
                // drawables.
                Drawable drawable = s.length() > 0 ? mClearDrawablepass : null; 
                edit_pass.setCompoundDrawables( 
                		edit_pass.getCompoundDrawables()[0], 
                		edit_pass.getCompoundDrawables()[1], 
                        drawable, 
                        edit_pass.getCompoundDrawables()[3]); 
            } 
            public void beforeTextChanged(CharSequence s, int start,  
                    int count, int after) {  
            } 
            public void afterTextChanged(Editable s) {  
            }  
        });
        edit_pass.setOnTouchListener(new View.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) { 
                if (event.getAction() == MotionEvent.ACTION_UP
                		&& edit_pass.getCompoundDrawables()[2] != null) { 
                        // 点击右侧清除图标时清空输入
                        boolean touchable = event.getX() > (edit_pass.getWidth() 
                                - edit_pass.getPaddingRight() 
                                - mClearDrawablepass.getIntrinsicWidth()); 
                        if (touchable) { 
                        	edit_pass.setText(""); 
                        } 
                } 
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false; 
            } 
        }); 
        
        edit_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
            public void onFocusChange(View v, boolean hasFocus) { 
                // Losing focus always hides the icon; gaining it shows the icon only if text is
                // present.
                if (hasFocus) { 
                    boolean isVisible = edit_pass.getText().toString().length() > 0;
                    Drawable drawable = isVisible ? mClearDrawablepass : null;
                    edit_pass.setCompoundDrawables(edit_pass.getCompoundDrawables()[0],
        					edit_pass.getCompoundDrawables()[1], drawable,
        					edit_pass.getCompoundDrawables()[3]);
                } else {
                	edit_pass.setCompoundDrawables(edit_pass.getCompoundDrawables()[0], 
                			edit_pass.getCompoundDrawables()[1],
                            null,
                            edit_pass.getCompoundDrawables()[3]); 
                } 
            } 
        });
        
        edit_confirm_pass= (EditText)findViewById(R.id.edit_confirm_pass);
        // The confirmation field repeats the same icon setup with its own drawable, so each
        // field's touch test uses its own icon width.
        mClearDrawableConfirmpass = edit_confirm_pass.getCompoundDrawables()[2];
        if (mClearDrawableConfirmpass == null) { 
            mClearDrawableConfirmpass = getResources().getDrawable(
                    R.drawable.icon_del); 
        }
        mClearDrawableConfirmpass.setBounds(0, 0, 
        		mClearDrawableConfirmpass.getIntrinsicWidth(), 
        		mClearDrawableConfirmpass.getIntrinsicHeight()); 
        
        edit_confirm_pass.addTextChangedListener(new TextWatcher( ) {  
            public void onTextChanged(CharSequence s, int start, 
                    int before, int count) { 
                Drawable drawable = s.length() > 0 ? mClearDrawableConfirmpass : null; 
                edit_confirm_pass.setCompoundDrawables( 
                		edit_confirm_pass.getCompoundDrawables()[0], 
                		edit_confirm_pass.getCompoundDrawables()[1], 
                        drawable, 
                        edit_confirm_pass.getCompoundDrawables()[3]); 
            } 
            public void beforeTextChanged(CharSequence s, int start,  
                    int count, int after) {  
            } 
            public void afterTextChanged(Editable s) {  
            }  
        });
        edit_confirm_pass.setOnTouchListener(new View.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) { 
                if (event.getAction() == MotionEvent.ACTION_UP
                		&& edit_confirm_pass.getCompoundDrawables()[2] != null) { 
                        // The same right-edge hit test as above, measured with this field's
                        // padding and icon.
                        boolean touchable = event.getX() > (edit_confirm_pass.getWidth() 
                                - edit_confirm_pass.getPaddingRight() 
                                - mClearDrawableConfirmpass.getIntrinsicWidth()); 
                        if (touchable) { 
                        	edit_confirm_pass.setText(""); 
                        } 
                } 
                return false; 
            } 
        });
        
	        edit_confirm_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() { 
	            public void onFocusChange(View v, boolean hasFocus) { 
	                if (hasFocus) { 
	                    // Only a focused, non-empty confirmation field shows its icon.
	                    boolean isVisible = edit_confirm_pass.getText().toString().length() > 0;
	                    Drawable drawable = isVisible ? mClearDrawableConfirmpass : null;
	        			edit_confirm_pass.setCompoundDrawables(edit_confirm_pass.getCompoundDrawables()[0],
	        					edit_confirm_pass.getCompoundDrawables()[1], drawable,
	        					edit_confirm_pass.getCompoundDrawables()[3]);
	                } else {
	                	edit_confirm_pass.setCompoundDrawables(edit_confirm_pass.getCompoundDrawables()[0], 
	                			edit_confirm_pass.getCompoundDrawables()[1],
	                            null,
	                            edit_confirm_pass.getCompoundDrawables()[3]); 
	                } 
	            } 
	        });
		
		rel_commit = (RelativeLayout) findViewById(R.id.rel_next);

		rel_commit.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The next button runs checkPass and the back button closes this screen.
		switch (v.getId()) {
		case R.id.rel_next:
			checkPass();
			break;
		case R.id.btn_back:
			 goBack();
			break;
		}
	}


	/**
	 * 返回页面
	 */
	private void goBack() {
		finish();

	}
	/**
	 * 校验密码并进入设置昵称页面
	 * 
	 */
	private void checkPass() {
		String passString = edit_pass.getText().toString().trim();
		// The rule check comes first, so a mismatch is reported only for a password that already
		// passes it.
		if (!CommonUtil.isMatchRegiestPass(passString)) {
			showSoft(edit_pass);
			setShakeAnimation(edit_pass  );
			CommonUtil.showToast(mContext, R.string.err_pass);
		}else {
			String confirmpass = edit_confirm_pass.getText().toString().trim();
			// Both values are trimmed, so padding spaces alone never cause a mismatch.
			if (!passString.equals(confirmpass)) {
				showSoft(edit_confirm_pass);
				setShakeAnimation(edit_confirm_pass  );
				CommonUtil.showToast(mContext, R.string.err_confirm_pass);
			}else {
			// Passes the phone, code, password and confirmation on as extras.
			Intent intent = new Intent();
			intent.setClass(this, SetNikeActivity.class);
			intent.putExtra("phone",phoneString);
			intent.putExtra("code",vcodeString);
			intent.putExtra("password",passString);
			intent.putExtra("repassword",confirmpass);
			startActivity(intent);
			showOpenAcAnimation();
			}
		}
	
	}

	/**
	 * 左右抖动动画
	 * 
	 * @param counts
	 *            抖动次数
	 * @return
	 */
	public static Animation shakeAnimation(int counts) {
		// Swings up to 10 px along x, and counts sets how many back-and-forth cycles fit in the
		// 1000 ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
	

}
