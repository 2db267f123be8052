/*
 * Screen for changing the signed-in user's password. Either of two submit buttons runs
 * commitChangePass, which checks the three fields in order and builds the form starting with the
 * stored token. changePassRequest then posts that form through the shared request queue while the
 * base loading dialog is shown. On status 200 the fields are cleared and the user is logged out
 * through BaseActivity, so they must sign in again with the new password. Any other status goes to
 * dealFailRequest.
 */
package com.cyletec.gift.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码.<br/>
 */
public class ChangPassActivity extends BaseActivity implements View.OnClickListener{
	
	ImageButton imageButton;
	EditText edit_pass_old;
	EditText edit_pass_renew;
	EditText edit_pass_new;
	RelativeLayout btn_commit;
	RelativeLayout commit_btn;
	ImageView shadow_1,shadow_2;
	TextView text1,text2;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the base class's exit confirmation so the back key simply closes this screen.
		isShowEixt=false;
		setContentView(R.layout.activity_changepass);
		ininView();
	}
	
	private void ininView(){
	
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.title);
		TextView titleView = (TextView)layout.findViewById(R.id.text_title);
		titleView.setText(getString(R.string.text_change_pass));
		// The title bar holds its own commit and back buttons, so both are looked up inside the
		// title layout.
		btn_commit = (RelativeLayout)layout.findViewById(R.id.rel_commit);
        imageButton = (ImageButton)layout.findViewById(R.id.btn_back);
		edit_pass_old= (EditText)findViewById(R.id.edit_pass_old);
		edit_pass_renew= (EditText)findViewById(R.id.edit_pass_renew);
		edit_pass_new= (EditText)findViewById(R.id.edit_pass_new);
		commit_btn= (RelativeLayout)findViewById(R.id.commit_btn);
		
		imageButton.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The body button and the title-bar button submit the same form.
			case R.id.commit_btn:
			     commitChangePass();
				break;   
			case R.id.rel_commit:
				commitChangePass();
				break;
			case R.id.btn_back:
					goBack();
					break;
			default:
				break;
		}
	    
	}
	private void goBack() {
		ChangPassActivity.this.finish();
	}
	
	
	/**
	 * The checks stop at the first failure with a toast: the old password must be non-empty, the
	 * new one must pass CommonUtil.isPattenPass, and the confirmation must equal it. Each field is
	 * added to params as its check passes, so only a complete map reaches the request.
	 */
	private void commitChangePass(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		String old_pass=edit_pass_old.getText().toString();
		String new_pass=edit_pass_new.getText().toString();
		String renew_pass=edit_pass_renew.getText().toString();
		if(CommonUtil.isEmpty(old_pass)){
			CommonUtil.showToast(mContext,getString(R.string.err_old_pass));
			return;
		}else{
			params.put("password", old_pass);
			if(!CommonUtil.isPattenPass(new_pass)){
				CommonUtil.showToast(mContext,getString(R.string.err_new_pass));
				return;
			}else{
				params.put("new_password", new_pass);
				// The comparison is exact and case-sensitive, so "abc1" against "abc1 " fails.
				if(!new_pass.equals(renew_pass)){
					CommonUtil.showToast(mContext,getString(R.string.err_renew_pass));
					return;
				}else{
					params.put("re_new_password", renew_pass);
					changePassRequest(params);
				}
			}
		}
		
	}
	
	private void changePassRequest(Map<String, String> params){
		String PATH = "https://api.service.example/account/modifyPassword";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,PATH, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					CommonUtil.log(response.toString());
					if (response.has("status")) {
						int code = response.getInt("status");
						if (code == 200){
						  edit_pass_old.setText("");
						  edit_pass_new.setText("");
						  edit_pass_renew.setText(""); 
						  CommonUtil.showToast(mContext,getString(R.string.changepass_succ));
						  hideDialog();
						  // Logout finishes every registered activity, this one included, after
						  // the success toast.
						  Logout();
						}else{
							dealFailRequest(response);
						}
					}
					// This line also runs after the success branch; hideDialog checks isShowing,
					// so the second call does nothing.
					hideDialog();
				} catch (Exception e) {
					e.printStackTrace();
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
		// The dialog is shown right after queuing, and the response or error callback hides it
		// later.
		showDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	
	
	
}
