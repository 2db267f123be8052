/*
 * Shows the current user's published tasks in a staggered grid and opens a task's detail screen
 * when a cell is tapped. onCreate builds the two image display option sets first, then the grid
 * and its adapter, which take those options, then posts one token-authenticated request for the
 * list. The response callback parses the returned data against the stored user and appends any
 * tasks to the adapter. Both the success and the error callback hide the progress dialog that
 * initData shows after queuing the request.
 */
package com.cyletec.gift.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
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
import com.cyletec.gift.adapter.StaggeredAdapter;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.bean.Task;
import com.cyletec.gift.customview.StaggeredGridView;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ListMyTaskActivity extends BaseActivity implements View.OnClickListener {
	ImageButton btn_back;
	private StaggeredAdapter mAdapter;
	ImageLoader imageLoader;
	/**
	 * Square-cornered options: the radius is 0 and the placeholder is the square default icon,
	 * used for the adapter's second image kind.
	 */
	DisplayImageOptions options;
	/**
	 * Rounded options with a corner radius of 180 px and the round default icon as stub, empty-URI
	 * and failure image.
	 */
	DisplayImageOptions roudOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_list_my_task);
		// Must run before initView, because the adapter is built there with roudOptions and
		// options; if the order were swapped, both would still be null.
		initImageLoader(mContext);
		initView();
		initData();
	}

	private void initView() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
		btn_back = (ImageButton) layout.findViewById(R.id.btn_back);
		TextView text_title = (TextView) layout.findViewById(R.id.text_title);
		text_title.setText(this.getString(R.string.title_my_task));
		StaggeredGridView list_view = (StaggeredGridView) findViewById(R.id.staggeredGridView1);
		list_view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter receives the rounded options first and the square ones second; swapping them
		// swaps the look of the two image kinds.
		mAdapter = new StaggeredAdapter(this, roudOptions, options);
		list_view.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		list_view.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

			@Override
			public void onItemClick(StaggeredGridView parent, View view,
					final int position, long id) {
				// The cast holds because the adapter is only filled from Task.parseMyUploadDatas
				// in initData.
				Task mTask = (Task) mAdapter.getItem(position);
				Intent intent = new Intent(mContext, TaskDetailActivity.class);
				// The whole Task travels as an extra under "data", so Task has to be Serializable
				// or Parcelable for putExtra to accept it.
				intent.putExtra("data", mTask);
				startActivity(intent);
			}
		});

		btn_back.setOnClickListener(this);
	}

	/**
	 * Each option set is built only while its field is null, so a second call reuses what the
	 * first one made.
	 */
	private void initImageLoader(Context mContext) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		if (roudOptions == null) {
			roudOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(180)).build();
		}
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_square_icon)
					.showImageForEmptyUri(R.drawable.default_square_icon)
					.showImageOnFail(R.drawable.default_square_icon)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goback();
			break;
		default:
			break;
		}

	}

	private void goback() {
		this.finish();
	}

	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		// The session token from the stored user is the only parameter, so the server decides
		// whose tasks come back.
		params.put("token", Data.getUserData().getC_token());
		String PATH = "https://api.service-host.example/task/myPubList";
		JsonObjectPostRequest req = new JsonObjectPostRequest(
				mContext, PATH, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								// Any status other than 200 goes to dealFailRequest and leaves the
								// grid unchanged; a response with no status key skips both
								// branches and only hides the dialog.
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									Object data = response.get("data");
									ModelUser mUser = Data.getUserData();
									ArrayList<Task> tasks = Task
											.parseMyUploadDatas(data, mUser);
									// An empty result adds nothing and skips the redraw, so the
									// grid stays empty.
									if (tasks.size() > 0) {
										mAdapter.addItemLast(tasks);
										mAdapter.notifyDataSetChanged();
									}
								}
							}
							hideDialog();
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
		// The dialog is shown after queuing; Volley delivers callbacks on the main thread, so
		// hideDialog cannot run before this call returns.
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
