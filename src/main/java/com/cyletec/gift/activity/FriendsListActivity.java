/*
 * Shows two lists for the signed-in user: pending friend applications above, and the user's
 * friends grouped under sticky section headers below. onCreate builds the image options first,
 * because both adapters are given them. It then wires the views and fires two independent POST
 * requests that carry the stored token. Each response handler refills its own list field in place
 * and refreshes its adapter. Accepting an application through the adapter callback posts an agree
 * request, drops that user from the application list and refetches the friends; tapping a friend
 * opens DuihuanActivity with that friend's id and name.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.R;
import com.cyletec.gift.adapter.AdressListSrcollAdapter;
import com.cyletec.gift.adapter.ApplyFriendsAdapter;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.customview.StickyListHeadersListView;
import com.cyletec.gift.listener.ApplyFriendsListner;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.ContactSort;
import com.cyletec.gift.net.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class FriendsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener, ApplyFriendsListner {

	ImageButton						go_back;
	/**
	 * Display settings shared by both adapters; built in initImageLoaderConfig before ininView, so
	 * the adapters receive a non-null value.
	 */
	protected DisplayImageOptions	options;

	private TextView				add_his_text;
	private ListView				add_his_listview;

	/**
	 * Backing list for the sticky friend list; the same instance is refilled with clear and
	 * addAll, while its adapter is recreated on each load.
	 */
	public ArrayList<ModelUser>		listUsers	= new ArrayList<ModelUser>();
	/**
	 * Passed once to ApplyFriendsAdapter, so it is changed in place and the adapter notified
	 * rather than replaced.
	 */
	public ArrayList<ModelUser>		applyUsers	= new ArrayList<ModelUser>();

	private ApplyFriendsAdapter		applyAdapter;

	private StickyListHeadersListView	stickyList;
	private AdressListSrcollAdapter	myAdapter;

	/**
	 * Turns on the header fade in onStickyHeaderOffsetChanged; it is only assigned here, so fading
	 * stays on.
	 */
	private boolean					fadeHeader	= true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.acticity_friendslist);
		// Must run before ininView, because the apply adapter is constructed there with options.
		initImageLoaderConfig();
		ininView();

	}

	@Override
	public void onResume() {

		super.onResume();
		// Paired with the onPause call so the analytics SDK can measure the time this screen is
		// visible.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}

	private void initImageLoaderConfig() {

		// Uses the launcher icon while loading, for an empty URI and on failure, caches in memory
		// and on disk, and rounds the corners with a 180 pixel radius.
		options = new DisplayImageOptions.Builder().
		showStubImage(R.drawable.ic_launcher).
		showImageForEmptyUri(R.drawable.ic_launcher).
		showImageOnFail(R.drawable.ic_launcher).
		cacheInMemory(true).
		cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(180)).build();

	}

	@SuppressLint("NewApi")
	private void ininView() {

		go_back = (ImageButton) this.findViewById(R.id.go_back);

		add_his_text = (TextView) this.findViewById(R.id.add_his_text);
		add_his_listview = (ListView) this.findViewById(R.id.add_his_listview);
		applyAdapter = new ApplyFriendsAdapter(mContext, applyUsers, options, this);
		add_his_listview.setAdapter(applyAdapter);

		go_back.setOnClickListener(this);

		// The StickyListHeadersListView class is a
		// ListView with sticky headers
		stickyList = (StickyListHeadersListView) findViewById(R.id.contact_listview);
		// Item click listener
		stickyList.setOnItemClickListener(this);

		// Listening on Sticky Header changes
		stickyList.setOnStickyHeaderChangedListener(this);

		// Listening on Sticky Header offset changes for animating the
		// Header view
		stickyList.setOnStickyHeaderOffsetChangedListener(this);

		// Keeps the current section header pinned at the top while its items scroll under it.
		stickyList.setAreHeadersSticky(true);

		// The two requests are queued back to back with no ordering between them; each callback
		// touches only its own list and adapter.
		initApplyList();
		initFList();
	}

	private void initApplyList() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());

		getApplyListRequest(params);

	}

	private void getApplyListRequest(Map<String, String> params) {

		String PATH = "https://api.appserver.example/friend/listMyFriendApply";

		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					CommonUtil.log(response.toString());

					if (response.has("status")) {
						int status = response.getInt("status");

						if (status != 200) {
							dealFailRequest(response);
						} else {

							// Cleared only on a 200 status, so a failed call leaves the previous
							// applications on screen.
							applyUsers.clear();

							Object object = response.get("data");
							ArrayList<ModelUser> users = ModelUser.parseAndSaveTimeArrays(object, mContext, 0);

							applyUsers.addAll(users);
							applyAdapter.notifyDataSetChanged();
							// Shows or hides the application heading and list depending on whether
							// anything is pending.
							canRefreshApply();
						}

						hideDialog();
					}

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

		// The request is queued and then the progress dialog is shown; either callback hides it
		// again.
		WorkFun.getInstance().addToRequestQueue(req);

		showDialog();
	}

	private void initFList() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());

		getAllFriendRequest(params);

	}

	private void getAllFriendRequest(Map<String, String> params) {

		String PATH = "https://api.appserver.example/friend/listMyFriends";

		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					CommonUtil.log(response.toString());

					if (response.has("status")) {
						int status = response.getInt("status");

						if (status != 200) {
							dealFailRequest(response);
						} else {

							listUsers.clear();

							Object object = response.get("data");
							ArrayList<ModelUser> users = ModelUser.parseAndSaveTimeArrays(object, mContext, 1);

							// An empty result still continues, so the toast appears alongside an
							// emptied list.
							if (users.size() == 0) {
								CommonUtil.showToast(mContext, getString(R.string.user_result_null));
							}
							// Sorting happens before the copy into listUsers, so the adapter
							// receives the users in ContactSort's order.
							users = ContactSort.getAllSortUsers(mContext, users);

							listUsers.addAll(users);

							// A new adapter is attached on every successful load, including the
							// reload after accepting an application, so myAdapter refers to the
							// adapter currently on the list.
							myAdapter = new AdressListSrcollAdapter(FriendsListActivity.this, listUsers, options);
							stickyList.setAdapter(myAdapter);
							myAdapter.notifyDataSetChanged();
						}

						hideDialog();
					}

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

		showDialog();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.go_back:
			goBack();
			break;

		default:
			break;
		}

	}

	private void goBack() {

		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		return super.onKeyDown(keyCode, event) ;

	}


	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

	}
	

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

		// setAlpha is available from API 11, hence the version check.
		if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Fades the pinned header as the next one pushes it: with a measured height of 60 and
			// an offset of 30, alpha is 1 - 30/60 = 0.5; at offset 0 it is fully opaque.
			header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
		}

	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position is resolved through myAdapter, the adapter currently set on the sticky
		// list.
		ModelUser modelUser = (ModelUser) myAdapter.getItem(position);

		Intent intent = new Intent(mContext, DuihuanActivity.class);
		// The numeric id is turned into text by string concatenation, since the extra is read as a
		// string.
		intent.putExtra("from_id", modelUser.getMid() + "");
		intent.putExtra("from_username", modelUser.getRealname());
		startActivity(intent);

	}

	/**
	 * Called by ApplyFriendsAdapter for the tapped row; a null user sends no request.
	 */
	@Override
	public void applyFriendListner(int position, ModelUser modelUser) {

		if (modelUser != null) {

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", Data.getUserData().getC_token());
			// The applicant's mid tells the server which application the token's owner accepts.
			params.put("mid", modelUser.getMid() + "");

			agreeApplyRequest(params, modelUser);
		}

	}

	private void agreeApplyRequest(Map<String, String> params, final ModelUser modelUser) {

		String PATH = "https://api.appserver.example/friend/agreeApply";

		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					CommonUtil.log(response.toString());

					if (response.has("status")) {
						int status = response.getInt("status");

						if (status != 200) {
							dealFailRequest(response);
						} else {
							// The accepted user is removed locally, by who it is and not by the
							// row it had when tapped, instead of refetching the applications;
							// then the friend list is reloaded so the new friend shows up.
							applyUsers.remove(modelUser);
							applyAdapter.notifyDataSetChanged();
							canRefreshApply();

							initFList();
						}

						hideDialog();
					}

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

		showDialog();

	}

	/**
	 * Shows both the heading and the list while at least one application is pending, and hides
	 * both when the list is empty.
	 */
	private void canRefreshApply() {

		if (applyUsers.size() < 1) {
			hideView(add_his_listview);
			hideView(add_his_text);
		} else {
			showView(add_his_listview);
			showView(add_his_text);
		}

	}

}
