/*
 * Shows the user's notices in a list and lets a notice be confirmed. onCreate builds the round
 * avatar options, wires the title bar and the back button, and fetches the notice list. On success
 * it switches between the has-notices and no-notices layouts, builds a new NotifyAdapter over
 * listNotices, and stores the fetch time under notice_time. The adapter reports a confirm tap
 * through confirmTaskListner. That method posts the notice id with the token and, on success,
 * updates the notice and redraws its row.
 */
package com.cyletec.gift.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.adapter.NotifyAdapter;
import com.cyletec.gift.bean.NotifyData;
import com.cyletec.gift.listener.ConfirmFinishTaskListner;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.PreferenceUitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotifyActivity extends BaseActivity implements View.OnClickListener,ConfirmFinishTaskListner {
	private ImageButton contacts_btn_back;
	ListView listView;
	/**
	 * lin_has_jl wraps the list and lin_no_jl the empty-state view; the response handler keeps
	 * exactly one of them visible.
	 */
	LinearLayout lin_no_jl, lin_has_jl;
	/**
	 * The adapter is built over this list, so it is cleared and refilled in place before each new
	 * adapter is made.
	 */
	public ArrayList<NotifyData> listNotices = new ArrayList<NotifyData>();
	NotifyAdapter adapter;
	DisplayImageOptions myOptions;
	ImageLoader imageLoader;

	private void initImageLoader(Context mContext) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		if (myOptions == null) {
			myOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(180)).build();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		// Called before any adapter exists, because every NotifyAdapter built later receives
		// myOptions.
		initImageLoader(this);
		setContentView(R.layout.activity_list_notify);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
		TextView text_title = (TextView) layout.findViewById(R.id.text_title);
		text_title.setText(this.getString(R.string.text_title_notify));
		lin_no_jl = (LinearLayout) findViewById(R.id.lin_no_notify);
		lin_has_jl = (LinearLayout) findViewById(R.id.lin_has_jl);
		listView = (ListView) findViewById(R.id.f_listview);
		contacts_btn_back = (ImageButton) layout.findViewById(R.id.btn_back);
		// The back button has its own listener, so it does not go through onClick.
		contacts_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initNoticeList();
	}

	private void initNoticeList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		String PATH = "https://api.service-host.example/notice/myList";
		JsonObjectPostRequest req = new JsonObjectPostRequest(
				mContext, PATH, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									// Clearing first means a repeat fetch replaces the notices
									// instead of appending to them.
									listNotices.clear();
									Object data = response.get("data");
									ArrayList<NotifyData> notices = NotifyData
											.parseIfArrays(data);
									// With one or more notices the list layout is shown; with
									// none, the empty-state layout is shown instead.
									if (notices.size() > 0) {
										listNotices.addAll(notices);
										hideDialog();
										showView(lin_has_jl);
										hideView(lin_no_jl);
									} else {
										showView(lin_no_jl);
										hideView(lin_has_jl);
									}
									// A new adapter is made on every successful fetch, even an
									// empty one, so adapter is set before any confirm callback can
									// reach confirmTaskRequest.
									adapter = new NotifyAdapter(mContext,
											listNotices, myOptions,NotifyActivity.this);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									// The time is recorded only after a 200 status, whether or not
									// any notices came back.
									PreferenceUitl.setSharedPre(mContext,
											"notice_time",
											CommonUtil.getFillDateWithYear());
								}
							}
							hideDialog();
						} catch (Exception ex) {
							ex.printStackTrace();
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
		showDialog();
	}

	/**
	 * The switch has no cases because the only button here has its own listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	@Override
	public void confirmTaskListner(final int position,final NotifyData notifyData) {
		// A null notice is ignored, so no request is sent.
		if (notifyData != null) {
			Map<String, String> params = new HashMap<String, String>();
			// The notice id, not the list position, identifies the notice to the server; the
			// position is kept only to redraw the right row.
			params.put("nid", notifyData.getNid());
			params.put("token", Data.getUserData().getC_token());
			confirmTaskRequest(params, position,notifyData);
		}	
	}
	
	private void confirmTaskRequest(Map<String, String> params,final int position,final NotifyData notifyData) {
		String PATH = "https://api.service-host.example/task/confirm";
		JsonObjectPostRequest req = new JsonObjectPostRequest(
				mContext, PATH, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									// The notice object is changed before the adapter redraws its
									// row, so the row reflects the new is_action value.
									notifyData.setIs_action(1);
									// adapter is not null here, because this callback only comes
									// from an adapter created by initNoticeList.
									adapter.updateItem(notifyData, position);
									CommonUtil.showToast(mContext,
											getString(R.string.apply_notify_suc));
								}
								hideDialog();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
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
