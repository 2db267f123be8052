/*
 * Shows one task passed in through the intent extra "data". It fills the header from that Task at
 * once, then asks the server for the task's current detail: claim target, state string and
 * comments. The state, mirrored into taskData's status as a code from 0 to 5, decides what a tap
 * on the deal-task bar does, moving the task from claim to finish to reward. Every server call
 * follows one pattern: build a token-and-tid form, queue a JsonObjectPostRequest through WorkFun,
 * show the progress dialog, and hide it again in the response or error callback. Award panels are
 * inflated on demand and laid over tab1_layout until the user taps them away.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.adapter.CommentAdapter;
import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.bean.CommenData;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.bean.Task;
import com.cyletec.gift.customview.Text_Rubbler;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {
	ListView listView;
	CommentAdapter adapter;
	/**
	 * The adapter is given this same list, so code that appends here and then calls
	 * notifyDataSetChanged refreshes the ListView without building a new adapter.
	 */
	ArrayList<CommenData> commenDatas = new ArrayList<CommenData>();
	ImageView img_send_uicon, img_task_cover;
	EditText edit_comment;
	RelativeLayout rel_commit;
	TextView text_send_time, text_send_uname, text_deal_task, text_claim_to,
			text_coment_title, text_task_content, text_task_des;
	ImageButton imageButton;
	LinearLayout linr_claim;
	RelativeLayout rel_deal_task;
	ImageLoader imageLoader;
	DisplayImageOptions roudOptions, options;
	/**
	 * Stays null until initData finds a Task in the extras. Its status field is the local state
	 * code (0 to 5) that taskStateClickListner switches on, and the request callbacks keep it
	 * current.
	 */
	Task taskData = null;
	/* 领取奖励后的界面控件 */
	Text_Rubbler tv_rubbler;
	ImageView pre_image1, pre_image2, rel_jl_card_img, rel_jl_card_img1,
			jl_icon, tab3_pic_icon;
	RelativeLayout tab1_layout, commit_share, rel_name_icon, commit_share1;
	TextView text_hint, rel_jl_card_name, rel_jl_card_name1, text_jl_share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.activity_task_detail);
		// Must run before initView, because initView hands roudOptions to the CommentAdapter. In
		// the reverse order the adapter would receive a null options object.
		initImageLoader(mContext);
		initView();
		// Runs after initView because initDataWithData writes into the views that initView looks
		// up.
		initData();
	}

	private void initView() {
		RelativeLayout titleView = (RelativeLayout) findViewById(R.id.title);
		TextView textView = ((TextView) titleView
				.findViewById(R.id.text_title));
		textView.setText(getString(R.string.title_task_detail));
		imageButton = (ImageButton) titleView.findViewById(R.id.btn_back);
		adapter = new CommentAdapter(mContext, commenDatas, roudOptions);
		listView = (ListView) findViewById(R.id.comment_listview);
		listView.setAdapter(adapter);
		linr_claim = (LinearLayout) findViewById(R.id.linr_claim);
		tab1_layout = (RelativeLayout) findViewById(R.id.tab1_layout);
		edit_comment = (EditText) findViewById(R.id.edit_comment);
		img_send_uicon = (ImageView) findViewById(R.id.task_img_send_uicon);
		text_send_uname = (TextView) findViewById(R.id.task_text_send_uname);
		text_send_time = (TextView) findViewById(R.id.task_text_send_time);
		rel_deal_task = (RelativeLayout) findViewById(R.id.rel_deal_task);
		rel_commit = (RelativeLayout) findViewById(R.id.rel_commit);
		text_deal_task = (TextView) findViewById(R.id.task_text_deal_task);
		text_claim_to = (TextView) findViewById(R.id.text_claim_to);
		text_coment_title = (TextView) findViewById(R.id.text_coment_title);
		img_task_cover = (ImageView) findViewById(R.id.task_img_task_cover);
		text_task_content = (TextView) findViewById(R.id.text_task_content);
		text_task_des = (TextView) findViewById(R.id.text_task_des);
		// This listener on rel_deal_task is replaced later by the one set in initDataWithData.
		// Taps on the bar therefore reach taskStateClickListner, and onClick has no case for it.
		rel_deal_task.setOnClickListener(this);
		rel_commit.setOnClickListener(this);
		imageButton.setOnClickListener(this);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// With no extras at all the activity closes. With extras but no "data" Task, it stays open
		// with empty views and sends no request.
		if (bundle != null) {
			Task task = (Task) bundle.get("data");
			if (task != null) {
				taskData = task;
				// The header is filled from the intent's copy first, so the screen is not blank
				// while the detail request is in flight.
				initDataWithData(taskData);
				// Only the tid is sent. The server's answer then overrides the claim row, the
				// state bar and the comment list.
				getTaskDetail(task.getTid());
			}
		} else {
			finish();
		}
	}

	private void initImageLoader(Context context) {
		// A fresh activity instance always has a null field here, so each onCreate destroys the
		// shared ImageLoader singleton and re-initialises it with the default configuration.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.destroy();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// Radius 180 gives the round avatar style, while the options below use radius 0 for square
		// covers. Both cache in memory and on disc and fall back to their default drawable for
		// stub, empty URI and failure.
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

	private void getTaskDetail(String tid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params.put("tid", tid);
		String PATH = "https://api.service.example/task/detail";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							// If the response has no top-level status, nothing on screen changes,
							// but the dialog is still hidden below.
							if (response.has("status")) {
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									JSONObject obj = response
											.getJSONObject("data");
									if (obj.has("receive")) {
										String receiceString = obj
												.getString("receive");
										// An empty receive value hides the whole claim row.
										// Otherwise the row is shown with that text.
										if (CommonUtil.isEmpty(receiceString)) {
											hideView(linr_claim);
										}else{
											showView(linr_claim);
											text_claim_to.setText(receiceString);
										}
									}
									if (obj.has("status")) {
										String stateStr = obj
												.getString("status");
										// The server's state string, not the intent's Task,
										// decides the bar's label, its style and taskData's status
										// code.
										setStringByState(stateStr);
									}
									if (obj.has("comments")) {
										Object object = obj.get("comments");
										ArrayList<CommenData> cDatas = CommenData
												.parseIfArrays(object);
										if (cDatas.size() > 0) {
											// Comments are appended to the existing list, not
											// swapped in, and the title above the list is shown
											// only when at least one comment arrived.
											commenDatas.addAll(cDatas);
											adapter.notifyDataSetChanged();
											showView(text_coment_title);
										} else
											hideView(text_coment_title);
									}
								}
							}
							// The dialog is hidden on both the normal path and the exception path,
							// so a malformed body does not leave the spinner up.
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
		// The request is queued before the dialog is shown. Both happen on the caller's thread,
		// and the callbacks later run hideDialog.
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}

	@SuppressLint("NewApi")
	private void setStringByState(String state) {
		Resources resource = mContext.getResources();
		Drawable shape_confirm = resource
				.getDrawable(R.drawable.shape_confirm);
		ColorStateList confirmColor = resource.getColorStateList(R.color.confirm_font);
		Drawable shape_unconfirm = resource
				.getDrawable(R.drawable.shape_deal_task);
		ColorStateList unconfirmColor = resource.getColorStateList(R.color.title_splite);
		// The unconfirmed look is applied first on every call, so that only the third state below
		// switches to the confirm style. For example, a move from that state to the next one
		// reverts the bar's colours.
		text_deal_task.setTextColor(unconfirmColor);
		rel_deal_task.setBackground(shape_unconfirm);
		// A state string that matches none of the branches leaves the label empty and taskData's
		// status unchanged.
		String stateString = "";
		if (state.equals("dairenling")) {
			rel_deal_task.setVisibility(View.VISIBLE);
			stateString = getString(R.string.task_state_0);
			taskData.setStatus(0);
		} else if (state.equals("weiwancheng")) {
			rel_deal_task.setVisibility(View.VISIBLE);
			stateString = getString(R.string.task_state_1);
			taskData.setStatus(1);
		} else if (state.equals("dengdaiqueren")) {
			rel_deal_task.setVisibility(View.VISIBLE);
			stateString = getString(R.string.task_state_2);
			taskData.setStatus(2);
			text_deal_task.setTextColor(confirmColor);
			rel_deal_task.setBackground(shape_confirm);
		} else if (state.equals("wancheng")) {
			rel_deal_task.setVisibility(View.VISIBLE);
			stateString = getString(R.string.task_state_3);
			taskData.setStatus(3);
		} else if (state.equals("chakanjiangli")) {
			rel_deal_task.setVisibility(View.VISIBLE);
			stateString = getString(R.string.task_state_4);
			taskData.setStatus(4);
		} else if (state.equals("wu")) {
			rel_deal_task.setVisibility(View.GONE);
			stateString = getString(R.string.task_state_5);
			taskData.setStatus(5);
		}
		text_deal_task.setText(stateString);
	}

	private void initDataWithData(Task task) {
		String imageUrlString = task.getAvatar_url();
		if (!CommonUtil.isEmpty(imageUrlString)) {
			imageLoader.displayImage(imageUrlString, img_send_uicon,
					roudOptions);
		} else {
			img_send_uicon.setImageResource(R.drawable.default_icon);
		}
		text_send_uname.setText(task.getUsername());
		text_send_time.setText(task.getCreate_time());
		text_task_content.setText(task.getContent());
		text_task_des.setText(task.getDes());
		// The cover height follows the cover's aspect ratio at full screen width. For example,
		// w=1080, cw=600 and ch=400 give a height of 1080*400/600 = 720. A zero width or a square
		// cover falls back to a w-by-w square, which also avoids dividing by zero.
		int ch = task.getCheight();
		int cw = task.getCwidth();
		int w = WorkFun.getScreenWidth();
		if (cw == ch || cw == 0) {
			img_task_cover.setLayoutParams(new LinearLayout.LayoutParams(w, w));
		} else {
			img_task_cover.setLayoutParams(new LinearLayout.LayoutParams(w, w
					* ch / cw));
		}
		String cover = task.getReward_cover();
		if (!CommonUtil.isEmpty(cover)) {
			imageLoader.displayImage(cover, img_task_cover, options);
		} else {
			img_task_cover.setImageResource(R.drawable.default_square_icon);
		}

		// This replaces the listener set in initView, so that taps on the bar dispatch on the
		// current status.
		rel_deal_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taskStateClickListner();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the comment button and the back button are routed through here.
		switch (v.getId()) {
		case R.id.rel_commit:
			addComment();
			break;
		case R.id.btn_back:
			goback();
			break;
		default:
			break;
		}
	}

	private void goback() {
		finish();
	}

	private void addComment() {
		final String contentString = edit_comment.getText().toString();
		// An empty comment is rejected with a toast and no request is sent.
		if (CommonUtil.isEmpty(contentString)) {
			CommonUtil.showToast(mContext,
					getString(R.string.err_add_comment));
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", Data.getUserData().getC_token());
			params.put("content", contentString);
			params.put("tid", taskData.getTid());
			String PATH = "https://api.service.example/task/comment";
			JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,
					PATH, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								CommonUtil.log(response.toString());
								if (response.has("status")) {
									if (response.getInt("status") != 200) {
										dealFailRequest(response);
									} else {
										// The server's reply carries only the new tcid, so the
										// list entry is built locally from the cached user and the
										// typed text, stamped with CommonUtil.getFillDate.
										CommenData commenData = new CommenData();
										ModelUser user = Data.getUserData();
										if (user != null) {
											commenData.setAvatar_url(user
													.getAvatarBig());
											commenData.setContent(contentString);
											commenData.setMid(""
													+ user.getMid());
											commenData.setTcid("");
											commenData.setUsername(user
													.getRealname());
											commenData.setCreate_time(CommonUtil
													.getFillDate());
										}
										if (response.has("data")) {
											JSONObject object = response
													.getJSONObject("data");
											// The new comment is added to the list only when the
											// reply contains data.tcid. The input is cleared and
											// the keyboard hidden on any 200 reply.
											if (object.has("tcid")) {
												String tcid = object
														.getString("tcid");
												commenData.setTcid(tcid);
												adapter.add(commenData);
												showView(text_coment_title);
											}
										}
										hideSoft(edit_comment);
										edit_comment.setText("");
									}
								}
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
			showDialog();
		}
	}

	/**
	 * A successful claim moves the local status from 0 to 1 and relabels the bar, without fetching
	 * the detail again or changing the bar's colours.
	 */
	private void claimTask(Task task) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params.put("tid", task.getTid());
		String PATH = "https://api.service.example/task/receive";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									taskData.setStatus(1);
									text_deal_task
											.setText(getString(R.string.task_state_1));
								}
							}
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
		showDialog();
	}

	/**
	 * 根据任务状态监听处理方法。
	 */
	private void taskStateClickListner() {
		// Status 2 and status 5 have no case below, so a tap on the bar does nothing while the
		// task is awaiting confirmation or has no action.
		if (taskData == null)
			return;
		switch (taskData.getStatus()) {
		case 0:
			// 领取任务。
			claimTask(taskData);
			break;
		case 1:
			// 完成任务
			finshTask(taskData);
			break;
		case 3:
			// 点击查看奖励
			checkJl();
			break;
		case 4:
			// 点击查看奖励
			viewRewards();
			break;
		}
	}

	/**
	 * On success this switches the bar to the confirm colours and background, and sets status 2,
	 * the same look setStringByState gives that state.
	 */
	@SuppressLint("NewApi")
	private void finshTask(Task task) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params.put("tid", task.getTid());
		String PATH = "https://api.service.example/task/finsh";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									Resources resource = mContext
											.getResources();
									Drawable shape_confirm = resource
											.getDrawable(R.drawable.shape_confirm);
									ColorStateList confirmColor = resource
											.getColorStateList(R.color.confirm_font);
									text_deal_task.setTextColor(confirmColor);
									rel_deal_task.setBackground(shape_confirm);
									taskData.setStatus(2);
									text_deal_task
											.setText(getString(R.string.task_state_2));
								}
							}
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
		showDialog();
	}

	/**
	 * When rtype is greater than 0, the scratch step is skipped and the award is fetched straight
	 * into the result panel (tag 1). Otherwise a scratch panel is laid over tab1_layout, and
	 * revealing it triggers the fetch through mHandler.
	 */
	private void checkJl() {
		if (taskData.getRtype() > 0) {
			initAwarddata(1);
		} else {
			// 支取结果。
			final View customView = LayoutInflater.from(this).inflate(
					R.layout.show_jl, null);
			customView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			tv_rubbler = (Text_Rubbler) customView.findViewById(R.id.rubbler);
			text_hint = (TextView) customView.findViewById(R.id.text_hint);
			text_jl_share = (TextView) customView
					.findViewById(R.id.text_jl_share);
			rel_jl_card_name = (TextView) customView
					.findViewById(R.id.rel_jl_card_name);
			jl_icon = (ImageView) customView.findViewById(R.id.jl_icon);
			pre_image1 = (ImageView) customView.findViewById(R.id.pre_image1);
			rel_jl_card_img = (ImageView) customView
					.findViewById(R.id.rel_jl_card_img);
			commit_share = (RelativeLayout) customView
					.findViewById(R.id.commit_share);
			rel_name_icon = (RelativeLayout) customView
					.findViewById(R.id.rel_name_icon);
			// Registers mHandler with the rubbler under id 0, then starts it with a grey cover
			// colour and the given size arguments.
			tv_rubbler.setCallBackAtt(0, mHandler);
			tv_rubbler.beginRubbler(Color.parseColor("#cccccc"), 60, 1.0F);
			// A tap anywhere on the panel removes it. Each call inflates a new panel and rebinds
			// the fields, so the fields always refer to the latest one.
			customView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tab1_layout.removeView(customView);
				}
			});
			tab1_layout.addView(customView);
		}
	}

	/**
	 * Message 1 requests the award with tag 0 at most once, guarded by hasReviced. Message 2 hides
	 * the hint text. It returns false in every case.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!hasReviced)
					initAwarddata(0);
				break;
			case 2:
				hideView(text_hint);
				break;
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * Set to true only after a 200 reply in initAwarddata. A failed or ignored reply leaves it
	 * false, so a later message 1 asks again.
	 */
	boolean hasReviced = false;

	/**
	 * The tag picks the view that receives the award. 0 fills the scratch panel already on screen
	 * through changeLabelState, and 1 inflates the result panel through showLabelState.
	 */
	private void initAwarddata(final int tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params.put("tid", taskData.getTid());
		String PATH = "https://api.service.example/task/receiveAwards";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								int state = response.getInt("status");
								if (state != 200) {
									// Any non-200 status except 20015 goes to dealFailRequest.
									// Status 20015 is dropped without any message, and only the
									// dialog is hidden.
									if (state != 20015) {
										dealFailRequest(response);
									}
								} else {
									hasReviced = true;
									// A successful fetch moves the local status to 4, so the next
									// tap on the bar calls viewRewards instead of requesting the
									// award again.
									taskData.setStatus(4);
									String stateString = getString(R.string.task_state_4);
									text_deal_task.setText(stateString);
									JSONObject obj = response
											.getJSONObject("data");
									AwardData awardData = AwardData
											.parseJsonInfo(obj);
									switch (tag) {
									case 0:
										changeLabelState(awardData);
										break;
									case 1:
										showLabelState(awardData);
										break;
									}
								}
							}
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
		showDialog();
	}

	@SuppressLint("NewApi")
	private void changeLabelState(final AwardData awardData) {
		if (awardData == null)
			return;
		hideView(text_hint);
		imageLoader.displayImage(awardData.getCover(), pre_image1, options);
		imageLoader.displayImage(awardData.getAvatar_url(), rel_jl_card_img,
				roudOptions);
		Resources resource = mContext.getResources();
		ColorStateList cslName = resource.getColorStateList(R.color.white);
		text_jl_share.setTextColor(cslName);
		// The share button gets its pressed background and white text only after the award is
		// known, and its click listener is attached here too.
		commit_share.setBackground(resource
				.getDrawable(R.drawable.shape_jl_share_press));
		jl_icon.setBackground(resource.getDrawable(R.drawable.guaguaka_icon_kai));
		showView(rel_name_icon);
		rel_jl_card_name.setText(awardData.getDescription());
		commit_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareUrl(taskData.getTid(), awardData.getUserName());
			}
		});
	}

	/**
	 * Starts the share chain. The server returns a URL, selectShareTargetByUrl lets the user pick
	 * a target, and shareWx sends the message.
	 */
	protected void getShareUrl(String tid, final String sendUname) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params.put("tid", tid);
		String PATH = "https://api.service.example/share/add";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									JSONObject obj = response
											.getJSONObject("data");
									// Without a url in data, no chooser is shown and the dialog
									// simply closes.
									if (obj.has("url")) {
										String urlString = obj.getString("url");
										selectShareTargetByUrl(urlString,
												sendUname);
									}
								}
							}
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
		showDialog();
	}

	protected void selectShareTargetByUrl(final String url,
			final String sendUname) {
		// The position of each item in this string array becomes the which index that shareWx maps
		// to a scene.
		String[] items = getResources().getStringArray(R.array.share_item);
		new AlertDialog.Builder(mContext).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shareWx(url, which, sendUname);
					}
				}).show();
	}

	/**
	 * 分享到微信：0 为好友会话，1 为朋友圈。
	 */
	protected void shareWx(String url, int position, String sendUname) {
		// The award's user name is formatted into the invitation text.
		String description = String.format(
				mContext.getString(R.string.inveted_text), sendUname);
		WXWebpageObject wxWebpageObject = new WXWebpageObject();
		wxWebpageObject.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = wxWebpageObject;
		msg.description = description;
		msg.title = mContext.getString(R.string.wx_share);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its own transaction value.
		req.transaction = String.valueOf(System.currentTimeMillis());
		// Session is set as the default, so any position other than 0 or 1 still shares to a chat
		// session.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		switch (position) {
		case 0:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			break;
		case 1:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			break;
		}
		req.message = msg;
		WorkFun.getWXAPI().sendReq(req);
	}

	/**
	 * 已领取过。点击确认完成后，查看奖励。
	 */
	private void viewRewards() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params.put("tid", taskData.getTid());
		String PATH = "https://api.service.example/task/viewRewards";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									JSONObject obj = response
											.getJSONObject("data");
									AwardData awardData = AwardData
											.parseJsonInfo(obj);
									showLabelState(awardData);
								}
							}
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
		showDialog();
	}

	@SuppressLint("NewApi")
	private void showLabelState(final AwardData awardData) {
		// Each call inflates a new result panel on top of tab1_layout, and tapping the panel
		// removes it.
		final View customView = LayoutInflater.from(this).inflate(
				R.layout.show_jl_result, null);
		customView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		// The result layout reuses the scratch layout's view ids, but the views are kept in the
		// separate "1"/"2" fields so that any open scratch panel's fields stay bound.
		rel_jl_card_name1 = (TextView) customView
				.findViewById(R.id.rel_jl_card_name);
		pre_image2 = (ImageView) customView.findViewById(R.id.pre_image1);
		rel_jl_card_img1 = (ImageView) customView
				.findViewById(R.id.rel_jl_card_img);
		commit_share1 = (RelativeLayout) customView
				.findViewById(R.id.commit_share);
		customView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1_layout.removeView(customView);
			}
		});
		tab1_layout.addView(customView);
		// When awardData is null the panel keeps its layout defaults, because no image or name is
		// loaded.
		if (awardData != null) {
			imageLoader.displayImage(awardData.getCover(), pre_image2, options);
			imageLoader.displayImage(awardData.getAvatar_url(),
					rel_jl_card_img1, roudOptions);
			rel_jl_card_name1.setText(awardData.getDescription());
		}
		commit_share1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareUrl(taskData.getTid(), awardData.getUserName());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below, so that the analytics library sees each visible
		// period of this activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
