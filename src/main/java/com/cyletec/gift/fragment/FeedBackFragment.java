/*
 * Shows a feedback form whose submit button posts the typed content, an optional contact and the
 * user's token to the feedback endpoint through the shared Volley queue. commitFeedBack checks the
 * input and builds the parameters, and commitFeedBackRequest sends them and shows the loading
 * dialog. The response listeners hide the dialog again. A 200 status clears both fields and
 * confirms the send, while any other status goes to dealFailRequest, which may log the user out.
 * The toggle button opens the reside menu given to the constructor.
 */
package com.cyletec.gift.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.R;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.net.JsonObjectPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi") 
public class FeedBackFragment extends BaseFragment implements View.OnClickListener{
	Context context;
	ImageView shadow_1,shadow_2;
	EditText feed_content,feed_contact;
	RelativeLayout commit_btn;
	ImageButton imageButton;	
	TextView text1,text2;
	
	ResideMenu1 resideMenu;
	
	public FeedBackFragment() {
	}
	
	/**
	 * onClick opens this menu from the toggle button; only this constructor sets it.
	 */
	public FeedBackFragment(ResideMenu1 resideMenu) {
		this.resideMenu = resideMenu;
	}
	
	@Override
	public void onResume() {
	    // Paired with onPageEnd in onPause, so the tracked page time covers only the period the
	    // fragment is resumed.
	    MobclickAgent.onPageStart("MainScreen"); 
	    super.onResume();
	}
	public void onPause() {
	      MobclickAgent.onPageEnd("MainScreen");
	    super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		
		View rootView = inflater.inflate(R.layout.fragment_feedback, container,
				false);
		RelativeLayout switch_lay = (RelativeLayout) rootView.findViewById(R.id.switch_actiontoogle);
		// The toggle button is looked up inside switch_lay, not in the whole root view.
		imageButton = (ImageButton) switch_lay.findViewById(R.id.switch_actiontoogle_itn);
		feed_content = (EditText) rootView.findViewById(R.id.feed_content);
		feed_contact = (EditText) rootView.findViewById(R.id.feed_contact);
		commit_btn = (RelativeLayout) rootView.findViewById(R.id.commit_btn);
		imageButton.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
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
		case R.id.commit_btn:
			commitFeedBack();
			break;
		default:
			break;
		}
	}
	
	private void commitFeedBack(){
		 Map<String, String> params = new HashMap<String, String>();
	     params.put("token", Data.getUserData().getC_token());
	     String contentString = feed_content.getText().toString();
	     // Empty content stops here with a toast and no request; the contact is optional and sent
	     // only when filled in.
	     if(CommonUtil.isEmpty(contentString)){
	     	CommonUtil.showToast(context, getString(R.string.err_feed_content));
	     	return;
	     } else {
	        params.put("content", contentString);
	     }
	     String contactString = feed_contact.getText().toString();
	     if(!CommonUtil.isEmpty(contactString)){
	    	params.put("contact", contactString);
	     }
	     commitFeedBackRequest(params);
	}
	
	private void commitFeedBackRequest(Map<String, String> params){
		String PATH = "https://api.app-server.example/Log/feedback";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,PATH,
				 new Response.Listener<JSONObject>(){

					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if(response.has("status")) {
								// Any status other than 200 goes to dealFailRequest, which shows
								// info and may log out on 201 or 202; a reply without status only
								// hides the dialog.
								if(response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									feed_content.setText("");
									feed_contact.setText("");
								    CommonUtil.showToast(context, getString(R.string.feed_succ));
								}
							} 
							 hideDialog();
						} catch (Exception e) {
							 e.printStackTrace();
						}
					} }, new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or HTTP failures only log and hide the dialog, and the
							// fields keep their text for another try.
							CommonUtil.log(error.getMessage());
							hideDialog();
						}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		// Shown after queuing; Volley delivers responses on the main thread, so the listeners
		// cannot run before this call returns.
		showDialog();
	}


}
