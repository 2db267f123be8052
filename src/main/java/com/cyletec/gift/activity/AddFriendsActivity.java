/*
 * Screen that sends the trimmed search text to friend/search and shows the returned users in a
 * list. When the adapter reports a click through addFriendListner, it posts a friend application
 * for that user. Both requests carry the saved user's token and go on the shared WorkFun queue.
 * Each shows the progress dialog after being queued and hides it on every outcome, and non-200
 * status bodies go to dealFailRequest.
 */
package com.cyletec.gift.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.adapter.AddFriendsAdapter;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.listener.AddFriendsListner;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加好友：按用户名搜索（friend/search），向搜到的用户发出好友申请（friend/applyAdd）
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener, AddFriendsListner {

	private EditText edit_name;
	private ListView f_listview;
	/**
	 * Shared with AddFriendsAdapter: search results are written into this list in place and then
	 * the adapter is notified, so the list object must not be replaced.
	 */
	private ArrayList<ModelUser> listUsers = new ArrayList<ModelUser>();
	private AddFriendsAdapter aAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_add_friends);
		RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
		((TextView) title.findViewById(R.id.text_title)).setText(getString(R.string.add_title));
		title.findViewById(R.id.btn_back).setOnClickListener(this);
		edit_name = (EditText) findViewById(R.id.edit_name);
		findViewById(R.id.send_text).setOnClickListener(this);
		f_listview = (ListView) findViewById(R.id.f_listview);
		aAdapter = new AddFriendsAdapter(this, listUsers, ulOptions, this);
		f_listview.setAdapter(aAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_text:
			// Leading and trailing spaces are dropped, so input made only of spaces becomes empty
			// and searchUser rejects it.
			searchUser(edit_name.getText().toString().trim());
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	private void searchUser(String sName) {
		// Empty input shows a toast and sends no request, so no dialog is opened.
		if (CommonUtil.isEmpty(sName)) {
			CommonUtil.showToast(mContext, getString(R.string.err_search_f_null));
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", sName);
		params.put("token", Data.getUserData().getC_token());
		String PATH = "https://api.service.example/friend/search";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// A missing status field throws and lands in the catch; hideDialog
							// still runs because it comes after the try.
							if (response.getInt("status") != 200) {
								dealFailRequest(response);
							} else {
								// Old results are cleared before the new ones are added, so each
								// search replaces the list; an empty result still clears it and
								// shows a toast.
								listUsers.clear();
								listUsers.addAll(ModelUser.parseIfArraysWithoutFriends(response.get("data")));
								if (listUsers.size() == 0) {
									CommonUtil.showToast(mContext, getString(R.string.search_result_null));
								}
								aAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						hideDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the list keeps its previous results and only the
						// dialog is closed.
						CommonUtil.log(error.getMessage());
						hideDialog();
					}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		// The dialog opens after the request is queued, and every listener path above closes it.
		showDialog();
	}

	@Override
	public void addFriendListner(int position, ModelUser appUser) {
		Map<String, String> params = new HashMap<String, String>();
		// mid is sent as its decimal string, e.g. 42 becomes "42"; position is not used.
		params.put("mid", appUser.getMid() + "");
		params.put("token", Data.getUserData().getC_token());
		String PATH = "https://api.service.example/friend/applyAdd";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getInt("status") != 200) {
								dealFailRequest(response);
							} else {
								// Success only shows a toast and leaves the result list unchanged.
								CommonUtil.showToast(mContext, getString(R.string.apply_friends_sended));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						hideDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUtil.log(error.getMessage());
						hideDialog();
					}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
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
}
