/*
 * Shows another user's profile header and the tasks that belong to them. initData takes a
 * ModelUser from the data extra and closes the activity if there is none. initUinfo fills the
 * header at once, while initInfo posts the current token and the user's mid to the server. The
 * reply updates the same ModelUser, redraws the header and feeds parsed tasks, each given the
 * user's avatar URL, to the StaggeredAdapter. Tapping a task opens TaskDetailActivity with it, and
 * a progress dialog covers the request until any reply or error.
 */
package com.cyletec.gift.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class UsersDetailActivity extends BaseActivity implements View.OnClickListener {

	ImageButton btn_back;
	TextView titleTextView, text_uname, text_account;
	ImageView text_uicon;
	LinearLayout udetail_null;
	StaggeredGridView gridView;
	/**
	 * roudOptions draws the round avatar with radius 180 and options uses radius 0 for square grid
	 * images; both are handed to the adapter.
	 */
	DisplayImageOptions roudOptions, options;
	private StaggeredAdapter mAdapter;
	ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initImageLoader must run before initView, which passes both option sets to the adapter,
		// and initView before initData, which fills the header views.
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_upage_detail);
		initImageLoader(mContext);
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}

	private void initView() {
		RelativeLayout title_view = (RelativeLayout) this
				.findViewById(R.id.title);
		btn_back = (ImageButton) title_view.findViewById(R.id.btn_back);
		titleTextView = (TextView) title_view.findViewById(R.id.text_title);
		text_uicon = (ImageView) findViewById(R.id.text_uicon);
		text_uname = (TextView) findViewById(R.id.text_uname);
		text_account = (TextView) findViewById(R.id.text_account);

		udetail_null = (LinearLayout) findViewById(R.id.udetail_null);

		gridView = (StaggeredGridView) findViewById(R.id.staggeredGridView1);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new StaggeredAdapter(this, roudOptions, options);
		gridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		gridView.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {
			@Override
			public void onItemClick(StaggeredGridView parent, View view,
					int position, long id) {
				// Adapter items are Task objects, passed on to TaskDetailActivity under the data
				// key.
				Task task = (Task) mAdapter.getItem(position);
				Intent intent = new Intent(mContext, TaskDetailActivity.class);
				intent.putExtra("data", task);
				startActivity(intent);
			}
		});
		btn_back.setOnClickListener(this);
	}

	private void initImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		if (roudOptions == null) {
			roudOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(180)).build();
		}

		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
					.cacheOnDisc(true)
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
		// Finishes at once when the extras or the data user are missing, since every later step
		// needs the user.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ModelUser user = (ModelUser) bundle.get("data");
			if (user != null) {
				// The request starts first, then the header is filled from the passed user, so the
				// screen has content before the reply arrives.
				initInfo(user);// 请求服务器获取详细信息
				initUinfo(user);
			} else {
				this.finish();
			}
		} else {
			this.finish();
		}
	}

	// 初始化用户详细信息
	private void initUinfo(ModelUser user) {
		// Each resource is a format pattern with one placeholder, filled with the name and the
		// phone respectively.
		String titleString = String.format(
				getString(R.string.text_upage_title), user.getRealname());
		titleTextView.setText(titleString);
		text_uname.setText(user.getRealname());
		String accountString = String.format(
				getString(R.string.text_uaccount_hint), user.getPhone());
		text_account.setText(accountString);
		imageLoader.displayImage(user.getAvatarBig(), text_uicon, roudOptions);
	}

	// 从服务器获取详细信息
	private void initInfo(final ModelUser user) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		// Appending an empty string turns the numeric mid into form text.
		params.put("mid", user.getMid() + "");
		String PATH = "https://api.app-site.example/friend/home";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,
				PATH, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							// Only status 200 counts as success; other statuses go to
							// dealFailRequest, and a reply with no status does nothing except hide
							// the dialog.
							if (response.has("status")) {
								int status = response.getInt("status");
								if (status != 200) {
									dealFailRequest(response);
								} else {
									JSONObject obj = response.getJSONObject("data");
									// mid
									if (obj.has("mid")) {
										int mid = obj.getInt("mid");
										user.setMid(mid);
									}
									// 昵称
									if (obj.has("username")) {
										String uName = obj.getString("username");
										user.setRealname(uName);
									}
									// Starts from the avatar already known, so tasks still get a
									// URL when the reply has no avatar_url.
									String avator = user.getAvatarBig();
									// 头像
									if (obj.has("avatar_url")) {
										avator = obj.getString("avatar_url");
										user.setAvatarBig(avator);
									}
									// 手机
									if (obj.has("phone")) {
										String phone = obj.getString("phone");
										user.setPhone(phone);
									}
									initUinfo(user);

									if (obj.has("tasks")) {
										// tasks may be an array or a single object; both end up in
										// one list, skipping entries for which parseJsonInfo
										// returns null.
										Object object = obj.get("tasks");
										ArrayList<Task> datas = new ArrayList<Task>();
										if (object instanceof JSONArray) {
											JSONArray msgList = (JSONArray) object;
											for (int i = 0; i < msgList.length(); i++) {
												JSONObject value = msgList
														.getJSONObject(i);
												Task bean = Task
														.parseJsonInfo(value);
												if (bean != null) {
													bean.setAvatar_url(avator);
													datas.add(bean);
												}
											}
										} else if (object instanceof JSONObject) {
											JSONObject json = (JSONObject) object;
											Task bean = Task
													.parseJsonInfo(json);
											if (bean != null) {
												bean.setAvatar_url(avator);
												datas.add(bean);
											}
										}

										// A non-empty list shows the grid; an empty one, e.g. from
										// an empty array, shows udetail_null instead, and with no
										// tasks key neither view changes.
										if (datas.size() > 0) {
											mAdapter.addItemLast(datas);
											mAdapter.notifyDataSetChanged();

											showView(gridView);
											hideView(udetail_null);
										} else {
											hideView(gridView);
											showView(udetail_null);
										}
									}
								}
							}
							hideDialog();
						} catch (Exception e) {
							e.printStackTrace();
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
		// The request is queued before showDialog runs, and its listeners are called later, so
		// hideDialog always comes after the show.
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
}
