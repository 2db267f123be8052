/*
 * Lists incoming friend requests and lets the user accept them one at a time. On create it builds
 * the round avatar options, binds the adapter to applyUsers, and fetches the requests. A
 * successful fetch replaces the list contents and stores the fetch time in preferences under
 * friend_apply_time. The adapter reports an accept tap through applyFriendListner, which posts it
 * to the server. On success the row is dropped and uListChanged is set, so goBack reports
 * RESULT_OK. canRefreshApply hides the list and its divider whenever the adapter holds no rows.
 */
package com.cyletec.gift.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.cyletec.gift.adapter.ApplyFriendsAdapter;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.listener.ApplyFriendsListner;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.PreferenceUitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewFriendsActivity extends BaseActivity implements
		View.OnClickListener, ApplyFriendsListner {
	ImageButton btn_back;
	TextView add_n_list_splite;
	boolean rankListLoaded = false;
	ListView f_listview;
	/**
	 * The adapter is built over this list, and the response handlers change it in place and then
	 * call notifyDataSetChanged instead of handing over a new list.
	 */
	public ArrayList<ModelUser> applyUsers = new ArrayList<ModelUser>();
	private ApplyFriendsAdapter applyAdapter;
	ImageLoader imageLoader;
	DisplayImageOptions myOptions;
	/**
	 * Set once at least one request has been accepted. goBack() then returns RESULT_OK so the
	 * caller knows its friend list is stale.
	 */
	boolean uListChanged = false;
	ImageView tab3_pic_icon;
	ImageButton btn_commit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_new_friends);
		// Runs before initView so that myOptions exists when the adapter is constructed with it.
		initImageLoader(this);
		initView();
		initApplyList();
	}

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

	private void initView() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
		btn_back = (ImageButton) layout.findViewById(R.id.btn_back);
		btn_commit = (ImageButton) layout.findViewById(R.id.btn_commit);
		TextView text_title = (TextView) layout.findViewById(R.id.text_title);
		text_title.setText(this.getString(R.string.new_f_title));
		// The list and its divider text are kept as fields because canRefreshApply shows or hides
		// them together.
		f_listview = (ListView) findViewById(R.id.add_his_listview);
		add_n_list_splite = (TextView) findViewById(R.id.add_n_list_splite);
		btn_back.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		applyAdapter = new ApplyFriendsAdapter(mContext, applyUsers,
				myOptions, this);
		f_listview.setAdapter(applyAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		default:
			break;
		}

	}

	private void goBack() {
		// Without an accepted request no result is set, so the caller gets the default result when
		// the screen closes.
		if (uListChanged) {
			setResult(RESULT_OK);
			finish();
		} else {
			finish();
		}
	}

	private void initApplyList() {
		Map<String, String> params = new HashMap<String, String>();
		// The session token is the only parameter; getApplyListRequest takes the map so the caller
		// decides what is sent.
		params.put("token", Data.getUserData().getC_token());
		getApplyListRequest(params);
	}

	private void getApplyListRequest(Map<String, String> params) {
		String PATH = "https://api.service-host.example/friend/listMyFriendApply";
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
									// Clearing before addAll makes a reload replace the rows
									// instead of appending duplicates.
									applyUsers.clear();
									Object data = response.get("data");
									ArrayList<ModelUser> listUsers = ModelUser
											.parseAndSaveTimeArrays(data,
													mContext, 0);
									// An empty result only adds a toast; the code still runs the
									// redraw, the visibility update and the timestamp save below.
									if (listUsers.size() == 0) {
										CommonUtil.showToast(mContext,
												getString(R.string.user_apply_result_null));
									}
									applyUsers.addAll(listUsers);
									applyAdapter.notifyDataSetChanged();
									// Called after notifyDataSetChanged because it reads
									// applyAdapter.getCount() to choose between showing and hiding
									// the list.
									canRefreshApply();
									// The fetch time is saved only on a 200 status, so a failed or
									// errored fetch leaves the previous value in place.
									PreferenceUitl.setSharedPre(mContext,
											"friend_apply_time",
											CommonUtil.getFillDateWithYear());
								}
								// This sits inside the status check, so a response without a
								// status key leaves the dialog up.
								hideDialog();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							hideDialog();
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

	private void canRefreshApply() {
		// A count below 1 means an empty adapter; for example, accepting the last remaining
		// request brings the count to 0 and hides both views.
		if (applyAdapter.getCount() < 1) {
			hideView(f_listview);
			hideView(add_n_list_splite);
		} else {
			showView(f_listview);
			showView(add_n_list_splite);
		}
	}

	@Override
	public void applyFriendListner(final int position, final ModelUser modelUser) {
		// A null user is ignored, so no request is sent and no dialog appears.
		if (modelUser != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", Data.getUserData().getC_token());
			// The member id is turned into a string with + "" because the request parameters are
			// all strings.
			params.put("mid", modelUser.getMid() + "");
			agreeApplyRequest(params, modelUser);
		}
	}

	/**
	 * The user's row is deleted when the server confirms, wherever it stands by then.
	 */
	private void agreeApplyRequest(Map<String, String> params, final ModelUser modelUser) {
		String PATH = "https://api.service-host.example/friend/agreeApply";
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
									CommonUtil
											.showToast(
													mContext,
													getString(R.string.apply_add_f_suc));
									applyUsers.remove(modelUser);
									applyAdapter.notifyDataSetChanged();
									canRefreshApply();
									// Set only after the server confirms, so failed accepts do not
									// make goBack report RESULT_OK.
									uListChanged = true;
								}
								hideDialog();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							hideDialog();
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
