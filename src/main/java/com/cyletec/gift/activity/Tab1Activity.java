/*
 * Shows the signed-in user's task list, loaded from the server with the stored token, and lets
 * each row's state button trigger the next server call: claiming, finishing, revealing or viewing
 * a reward. Every request follows one pattern. It builds a token-plus-tid parameter map, queues a
 * JsonObjectPostRequest through WorkFun and shows the progress dialog; on reply it hides the
 * dialog, passes non-200 statuses to dealFailRequest, and on 200 updates the task's status and
 * redraws that row through the adapter. Reward views are inflated overlays added to tab1_layout
 * and removed by tapping them, and their widgets are kept in fields so a later server reply can
 * fill them in. A scratch card reports back through mHandler, which fetches the award and paints
 * it onto the card that is still open. Sharing asks the server for a URL, lets the user pick a
 * target from a list, and sends a web page message through the WeChat API.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.cyletec.gift.adapter.MyTaskListAdapter;
import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.bean.Task;
import com.cyletec.gift.customview.Text_Rubbler;
import com.cyletec.gift.listener.TaskStateClickListner;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tab1Activity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener,TaskStateClickListner,SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * Shown when the list load returns at least one task; swapped for tab1_null when it returns
	 * none.
	 */
	ListView listView;
	MyTaskListAdapter adapter ;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	DisplayImageOptions roudOptions;
	/**
	 * These scratch-card widgets are assigned only in checkJl, when a card overlay is inflated;
	 * changeLabelState and mHandler's what 2 case use them later, so they always refer to the most
	 * recently opened card.
	 */
	Text_Rubbler tv_rubbler;
	TextView text_hint;
	TextView text_jl_share;
	TextView rel_jl_card_name;
	/**
	 * The fields ending in 1 belong to the result overlay from showLabelState, kept apart from the
	 * scratch-card fields so the two overlays are filled independently.
	 */
	TextView rel_jl_card_name1;
	ImageView jl_icon;
	ImageView pre_image1;
	ImageView pre_image2;
	ImageView rel_jl_card_img1;
	ImageView rel_jl_card_img;
	ImageView tab3_pic_icon;
	/**
	 * Root container that every reward overlay is added to and removed from.
	 */
	RelativeLayout tab1_layout;
	RelativeLayout commit_share1;
	RelativeLayout commit_share;
	RelativeLayout rel_name_icon;
	LinearLayout tab1_null;
    private SwipeRefreshLayout swipeLayout;
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab1);
		// The display options must exist before initView, because the adapter is built with
		// roudOptions and options; the list load starts last, once the views are bound.
		initImageLoader(mContext);
		initView();
		initdata();
	}
	private void initImageLoader(Context context)
	{
		// Loader and options are built only once; the null checks let a repeated call keep the
		// existing objects instead of re-initialising the singleton loader.
		if(imageLoader == null)
		{
			 imageLoader = ImageLoader.getInstance();
			 imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		 }
		if(roudOptions == null)
		{
			// A corner radius of 180 px is used for the avatar images; options below uses radius
			// 0, giving square corners, for the cover images.
			roudOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_icon)
			.showImageForEmptyUri(R.drawable.default_icon)
			.showImageOnFail(R.drawable.default_icon)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(180))
			.build();
		 }
		if(options == null)
		{
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_square_icon)
			.showImageForEmptyUri(R.drawable.default_square_icon)
			.showImageOnFail(R.drawable.default_square_icon)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(0))
			.build();
		}
	}
	private void initView()
	{
		listView = (ListView)findViewById(R.id.my_award_listview);
		tab1_null = (LinearLayout)findViewById(R.id.tab1_null);
		tab1_layout = (RelativeLayout) findViewById(R.id.tab1_layout);
		// taskDatas is already non-null here because field initialisers run before onCreate;
		// initdata later refills this list in place and then calls notifyDataSetChanged.
		adapter = new MyTaskListAdapter(mContext,taskDatas,roudOptions,options,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		swipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.white,
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
	}

	private ArrayList<Task> taskDatas = new ArrayList<Task>();
	/**
	 * Bound to the main thread's looper, since the activity is constructed there. A what 1 message
	 * carries a list position under the key "data" and fetches that task's award with tag 0, so
	 * the result is drawn onto the open scratch card; what 2 hides the card's hint text. Returning
	 * false lets the Handler's own handleMessage run afterwards.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			case 1:
				int position = msg.getData().getInt("data");
				Task task = (Task)adapter.getItem(position);
				initAwarddata(0, task, position);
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
	 * Set when a pull-to-refresh reload starts and cleared when the list reply arrives.
	 */
	private boolean isRefresh = false;
	String requestTime = "";
	private void initdata()
	{
		
		// The list request carries only the user's token, with no tid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		String PATH = "https://api.giftapp.example/task/myList";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,PATH,
				new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response)
				{
					try {
						// The refresh spinner is stopped before any parsing, for success and
						// failure statuses alike.
						swipeLayout.setRefreshing(false);
						isRefresh = false;
						CommonUtil.log(response.toString());
						if(response.has("status"))
						{
							if(response.getInt("status") != 200)
							{
								dealFailRequest(response);
							}
							else
							{
								Object obj = response.get("data");
								ArrayList<Task> tasks = Task.parseIfArrays(obj);
								// An empty result switches to the empty-state layout but leaves
								// taskDatas as it was, so the previous rows remain in the adapter
								// while hidden.
								if(tasks.size() > 0)
								{
									taskDatas.clear();
									taskDatas.addAll(tasks);
									adapter.notifyDataSetChanged();
									hideView(tab1_null);
									showView(listView);
								}
								else
								{
									hideView(listView);
									showView(tab1_null);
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
				public void onErrorResponse(VolleyError error)
				{
					// A network error stops the spinner and keeps the current list and visibility
					// unchanged.
					swipeLayout.setRefreshing(false);
					CommonUtil.log(error.getMessage());
					hideDialog();
				}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	/**
	 * 查看奖励返回值处理
	 * @param tag 0 为刮刮卡刮开后恢复状态, 1 为直接显示奖励结果
	 * @param task
	 * @param position
	 */
	private void initAwarddata(final int tag,final Task task,final int position)
	{
		
		// tag decides where the award is drawn. Tag 0 paints it onto the scratch-card fields
		// already on screen, and tag 1 opens a new result overlay. In both cases the local status
		// becomes 4 after a 200 reply, so the row's next tap goes to viewRewards.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params .put("tid", task.getTid());
		String PATH = "https://api.giftapp.example/task/receiveAwards";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,PATH,
				new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response)
				{
					try {
						CommonUtil.log(response.toString());
						if(response.has("status"))
						{
							if(response.getInt("status") != 200)
							{
								dealFailRequest(response);
							}
							else
							{
								// The status is updated before the award data is parsed, so the
								// row changes even if parsing then throws.
								task.setStatus(4);
								adapter.updateItem(task, position);
								JSONObject obj = response.getJSONObject("data");
								AwardData awardData = AwardData.parseJsonInfo(obj);
								switch (tag) 
								{
								case 0:
									changeLabelState(task,awardData);
									break;
								case 1:
									showLabelState(task,awardData);
									break;
								default:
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
				public void onErrorResponse(VolleyError error)
				{
					CommonUtil.log(error.getMessage());
					hideDialog();
				}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		
		default:
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		// The Task object itself goes into the intent, so putExtra only compiles if Task is
		// Serializable or Parcelable.
		Task task = (Task) adapter.getItem(position);
		Intent intent = new Intent(mContext,TaskDetailActivity.class);
		intent.putExtra("data", task);
		startActivity(intent);
	}
	@Override
	public void taskStateClickListner(int position,Task task, int state)
	{
		// state picks the action: 0 claims the task (status becomes 1), 1 finishes it (becomes 2),
		// 3 reveals the reward (becomes 4), and 4 shows it again. State 2 and any other value do
		// nothing.
		switch (state)
		{
		case 0:
			claimTask(task,position);
			break;
		case 1:
			finshTask(task,position);
			break;
		case 3:
			checkJl(task,position);
			break;
		case 4:
			viewRewards(task,position);
			break;
		default:
			break;
		}
	}
	/**
	 * 领取任务
	 * @param task
	 * @param position
	 */
	private void claimTask(final Task task,final int position)
	{
		
		// On a 200 reply the task moves to status 1 locally and only its row is redrawn; the list
		// is not reloaded.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params .put("tid", task.getTid());
		String PATH = "https://api.giftapp.example/task/receive";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,PATH,
				new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response)
				{
					try {
						CommonUtil.log(response.toString());
						if(response.has("status"))
						{
							if(response.getInt("status") != 200)
							{
								dealFailRequest(response);
							}
							else
							{
								task.setStatus(1);
								adapter.updateItem(task, position);
							}
						}
						hideDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error)
				{
					CommonUtil.log(error.getMessage());
					hideDialog();
				}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	/**
	 * 完成任务
	 */
	private void finshTask(final Task task,final int position)
	{
		
		// On a 200 reply the status becomes 2. taskStateClickListner has no case for 2, so the
		// row's button has no action until a reload brings a different status.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params .put("tid", task.getTid());
		String PATH = "https://api.giftapp.example/task/finsh";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,PATH,
				new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response)
				{
					try {
						CommonUtil.log(response.toString());
						if(response.has("status"))
						{
							if(response.getInt("status") != 200)
							{
								dealFailRequest(response);
							}
							else
							{
								task.setStatus(2);
								adapter.updateItem(task, position);
							}
						}
						hideDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error)
				{
					CommonUtil.log(error.getMessage());
					hideDialog();
				}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	/**
	 * 查看奖励
	 * @param task
	 * @param position
	 */
	private void checkJl(Task task, int position) 
	{
		 //rtype 大于 0 直接领取并显示奖励, 否则显示刮刮卡
		if(task.getRtype() > 0)
		{
			// An rtype above zero skips the scratch card: the award is fetched at once with tag 1
			// and shown in the result overlay.
			initAwarddata(1, task, position);
		}
		else
		{
			// The overlay is inflated without a parent, so layout params are set by hand to make
			// it fill tab1_layout.
			final View customView = LayoutInflater.from(this).inflate(R.layout.show_jl, null);
			customView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			tv_rubbler = (Text_Rubbler) customView.findViewById(R.id.rubbler);
			text_hint = (TextView) customView.findViewById(R.id.text_hint);
			text_jl_share = (TextView) customView.findViewById(R.id.text_jl_share);
			rel_jl_card_name = (TextView) customView.findViewById(R.id.rel_jl_card_name);
			jl_icon = (ImageView) customView.findViewById(R.id.jl_icon);
			pre_image1 = (ImageView) customView.findViewById(R.id.pre_image1);
			rel_jl_card_img = (ImageView) customView.findViewById(R.id.rel_jl_card_img);
			commit_share = (RelativeLayout) customView.findViewById(R.id.commit_share);
			rel_name_icon = (RelativeLayout) customView.findViewById(R.id.rel_name_icon);
			// The card receives the row position and mHandler, matching the what 1 message that
			// mHandler turns back into an adapter lookup by position.
			tv_rubbler.setCallBackAtt(position, mHandler);
			tv_rubbler.beginRubbler(Color.parseColor("#cccccc"), 60, 1f);
			// Tapping anywhere on the overlay removes it, but the card fields keep pointing at the
			// detached views until the next card is opened.
			customView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					tab1_layout.removeView(customView);
				}
			});
			tab1_layout.addView(customView);
		}
	}
	// 恢复奖励刮完状态
		@SuppressLint("NewApi")
		private void changeLabelState(final Task task,final AwardData awardData) 
		{
			// A null award leaves the card as it was, with its hint still visible and no share
			// action.
			if (awardData != null)
			{
				hideView(text_hint);
				imageLoader.displayImage(awardData.getCover(), pre_image1,
						options);
				imageLoader.displayImage(awardData.getAvatar_url(),rel_jl_card_img, roudOptions);
				Resources resource = mContext.getResources();
				ColorStateList cslName = resource.getColorStateList(R.color.white);
				// 设置字体颜色
				text_jl_share.setTextColor(cslName);
				// View.setBackground needs API 16, which is why the method suppresses the NewApi
				// lint check.
				commit_share.setBackground(resource.getDrawable(R.drawable.shape_jl_share_press));
				jl_icon.setBackground(resource.getDrawable(R.drawable.guaguaka_icon_kai));
				showView(rel_name_icon);
				rel_jl_card_name.setText(awardData.getDescription());
				// On this card the share button only gets a listener once a reward has been
				// revealed.
				commit_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getShareUrl(task.getTid(), awardData.getUserName());
					}
				});
			}
		}

	/**
	 * 查看已领取的任务奖励
	 * @param task
	 * @param position
	 */
	private void viewRewards(final Task task, final int position) 
	{
		// Unlike initAwarddata, this only reads the award and never changes the task's status;
		// each call opens a new result overlay.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params.put("tid", task.getTid());
		String PATH = "https://api.giftapp.example/task/viewRewards";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) 
					{
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) 
							{
								if (response.getInt("status") != 200) 
								{
									dealFailRequest(response);
								} 
								else 
								{
									JSONObject obj = response.getJSONObject("data");
									AwardData awardData = AwardData.parseJsonInfo(obj);
									showLabelState(task, awardData);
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
	// 显示任务奖励(指定可查看的)
	@SuppressLint("NewApi")
	private void showLabelState(final Task task, final AwardData awardData) 
	{
		// The overlay is added before the award is checked, so a null award still shows an empty
		// result card that can be dismissed by tapping.
		final View customView = LayoutInflater.from(this).inflate(R.layout.show_jl_result, null);
		customView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		rel_jl_card_name1 = (TextView) customView.findViewById(R.id.rel_jl_card_name);
		pre_image2 = (ImageView) customView.findViewById(R.id.pre_image1);
		rel_jl_card_img1 = (ImageView) customView.findViewById(R.id.rel_jl_card_img);
		commit_share1 = (RelativeLayout) customView.findViewById(R.id.commit_share);
		customView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tab1_layout.removeView(customView);
			}
		});
		tab1_layout.addView(customView);
		if (awardData != null) {
			imageLoader.displayImage(awardData.getCover(), pre_image2, options);
			imageLoader.displayImage(awardData.getAvatar_url(),rel_jl_card_img1, roudOptions);
			rel_jl_card_name1.setText(awardData.getDescription());
		}
		commit_share1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				getShareUrl(task.getTid(), awardData.getUserName());
			}
		});
	}
	protected void getShareUrl(final String tid,final String sendUname)
	{
		
		// A 200 reply is expected to carry the share link under data.url; if url is absent, no
		// share dialog appears.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		params .put("tid", tid);
		String PATH = "https://api.giftapp.example/share/add";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,PATH,
				new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) 
				{
					try {
						CommonUtil.log(response.toString());
						if(response.has("status"))
						{
							if(response.getInt("status") != 200)
							{
								dealFailRequest(response);
							}
							else
							{
								JSONObject obj = response.getJSONObject("data");
								if(obj.has("url"))
								{
									final String urlString = obj.getString("url");
									selectShareTargetByUrl(urlString,sendUname);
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
				public void onErrorResponse(VolleyError error)
				{
					CommonUtil.log(error.getMessage());
					hideDialog();
				}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	protected void selectShareTargetByUrl(final String url,final String sendUname)
	{
		// The index of the tapped item, not its text, is passed to shareWx, so the array's order
		// decides the target: the first item maps to chat and the second to timeline.
		String [] items = getResources().getStringArray(R.array.share_item);
		new AlertDialog.Builder(mContext).setItems(items,new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				shareWx(url,which,sendUname);
			}
			}).show();
		}
	/**
	 * 邀请微信朋友
	 */
	protected void shareWx(final String url,int position,String sendUname)
	{
		// sendUname fills the format placeholder in inveted_text to form the message body.
		String description = String.format(mContext.getString(R.string.inveted_text), sendUname);
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpageObject;
		msg.description = description;
		msg.title = mContext.getString(R.string.wx_share);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id, so consecutive requests
		// get distinct ids.
		req.transaction = String.valueOf(System.currentTimeMillis());
		// Chat is set first as the fallback. Position 0 keeps it, 1 switches to timeline, and any
		// other index, for example 2, also stays in chat.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		switch (position) {
		case 0:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			break;
		case 1:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			break;
		default:
			break;
		}
		req.message = msg;
		WorkFun.getWXAPI().sendReq(req);
	}
	  /** 刷新 **/
	@Override
	public void onRefresh() 
	{
		// The reload starts 2 × 1000 = 2000 ms after the pull. The Handler is created on the main
		// thread, so the runnable runs there, where initdata touches views.
		new Handler().postDelayed(new Runnable()
		{
            @Override
            public void run() 
            {
            	isRefresh = true;
            	initdata();
            }
		},2 * 1000);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking expects onResume and onPause to be reported in pairs for each
		// activity.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

}
