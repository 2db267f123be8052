/*
 * Shows the signed-in user's friend list in a list with sticky section headers, loaded by a POST
 * request that carries the user's token. onCreate sets up the image loader, the views, the first
 * fetch and a broadcast receiver, in that order. The fetch callback refills the shared listUsers
 * field, sorts it and builds a new adapter each time. Pull-to-refresh reruns the same fetch after
 * a delay. A broadcast about new friend requests shows a badge, and opening the new-friends screen
 * hides it again.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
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
import com.cyletec.gift.adapter.AdressListSrcollAdapter;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.customview.StickyListHeadersListView;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.ContactSort;
import com.cyletec.gift.utils.PreferenceUitl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tab3Activity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,StickyListHeadersListView.OnStickyHeaderChangedListener,SwipeRefreshLayout.OnRefreshListener {

	private AdressListSrcollAdapter myAdapter;
	private StickyListHeadersListView stickyList;
	ImageView tab3_pic_icon,img_new_f_notify;
	private RelativeLayout tab3_rel_1;
	LinearLayout tab3_null;

	
	private SwipeRefreshLayout swipeLayout;
	
	ImageLoader imageLoader;
	DisplayImageOptions myOptions;
	
	/**
	 * Reacts only to the new-friend-request action. The badge appears only when the extras carry a
	 * positive count. A missing bundle, an absent "count" (which getInt reads as 0) or a count of
	 * zero leaves the badge unchanged.
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
	
			if (intent.getAction().equals("com.cyletec.gift.action.newapplyfriends")) {
				Bundle b = intent.getExtras();
				if (b != null) {
					int count = b.getInt("count");
					if(count > 0)
					{
					   showView(img_new_f_notify);
					}
				}
			}
		}
	};
	
	/**
	 * Holds the sorted friends that back the list. It is cleared and refilled on each successful
	 * non-empty fetch and passed to each new adapter.
	 */
	public ArrayList<ModelUser> listUsers = new ArrayList<ModelUser>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views. initImageLoader runs earlier so
		// that myOptions already exists when the response builds the adapter.
		setContentView(R.layout.activity_tab3);
		initImageLoader();
		initView();
		initFlistData();
		initNewFReciver();
	}
	
	private void initNewFReciver()
	{
		try{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.cyletec.gift.action.newapplyfriends");
			// The receiver is unregistered in onDestroy. A failure to register is only printed,
			// and the badge then never appears.
			registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		}catch(Exception e)
		{
		   e.printStackTrace();	
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			if (mRefreshBroadcastReceiver != null)
				unregisterReceiver(mRefreshBroadcastReceiver);
		} catch (Exception e) {

		} 
		super.onDestroy();
	}
	

	/**
	 * Shows a progress dialog until one of the callbacks hides it. On status 200, users are
	 * parsed, sorted by ContactSort, copied into listUsers and bound through a fresh adapter, and
	 * the current date is saved under "friend_time". Any other status goes to dealFailRequest. A
	 * response with no "status" key only hides the dialog.
	 */
	private void initFlistData()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		final String PATH = "https://api.gift-service.example/friend/listMyFriends";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Stops the refresh spinner whether the fetch came from onCreate or
							// from a pull-to-refresh.
							swipeLayout.setRefreshing(false);
							CommonUtil.log(response.toString());
							if (response.has("status")) 
							{
								   if(response.getInt("status") != 200)
								   {
									     dealFailRequest(response);
								   }  
								   else{
									    listUsers.clear();
									    Object object = response.get("data");
									    ArrayList<ModelUser> users = ModelUser.parseAndSaveTimeArrays(object,mContext,1);
									    // An empty result swaps the list for the empty view and
									    // returns early. That skips the later hideDialog call, so
									    // the dialog is hidden here.
									    if(users.size() == 0)
									    {                     //无数据
									    	hideDialog();
									    	showView(tab3_null);
									    	hideView(stickyList);
									    	return;
									    }
									    showView(stickyList); 
									    hideView(tab3_null); 										   

									    users = ContactSort.getAllSortUsers(mContext, users);
										listUsers.clear();
										listUsers.addAll(users);
										
								        myAdapter = new AdressListSrcollAdapter(mContext, listUsers,myOptions);
								        stickyList.setAdapter(myAdapter); 
								        myAdapter.notifyDataSetChanged();
								        
								        PreferenceUitl.setSharedPre(mContext, "friend_time", CommonUtil.getFillDateWithYear());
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
						swipeLayout.setRefreshing(false);
						CommonUtil.log(error.getMessage());
						hideDialog();
					}
				}, params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();		
	}
	
	private void initImageLoader() 
	{
		  // On first use, the shared loader singleton is destroyed and reinitialised with the
		  // default configuration before it is used.
		  if(imageLoader == null)
		  {
		      imageLoader = ImageLoader.getInstance();
		      imageLoader.destroy();
		      imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));	  
		  }
		  if(myOptions == null)
		  {
		    // Avatars show default_icon while loading, for an empty URI, or on failure. Loaded
		    // images are cached in memory and on disk and drawn rounded with radius 90.
		    myOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_icon)//设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.default_icon)//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_icon)//设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(90))
			// 设置成圆角图片
			.build();
		  }
	}
	
	private void initView() {
		RelativeLayout rel_title = (RelativeLayout)findViewById(R.id.title);
		ImageButton btn_back = (ImageButton) rel_title.findViewById(R.id.btn_back);
		// The back button is hidden, and the title bar's commit button is reused as the add-friend
		// action handled in onClick.
		btn_back.setVisibility(View.GONE);
		
		ImageButton btn_add = (ImageButton) rel_title.findViewById(R.id.btn_commit);
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setOnClickListener(this);

		TextView titleView = (TextView) rel_title.findViewById(R.id.text_title);
		titleView.setText(getString(R.string.tab_4_name));
		
		img_new_f_notify = (ImageView) findViewById(R.id.img_new_f_notify);
		tab3_null = (LinearLayout) findViewById(R.id.tab3_null);
		tab3_rel_1 = (RelativeLayout)findViewById(R.id.tab3_rel_1);
		tab3_rel_1.setOnClickListener(this);
		
    	// Only the item, sticky-header-changed and offset listeners are attached here, so
    	// onHeaderClick is not registered by this method.
    	stickyList = (StickyListHeadersListView) findViewById(R.id.contact_listview);   
		stickyList.setOnItemClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);	
		stickyList.setAreHeadersSticky(true);	

	    swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.white,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.tab3_rel_1:
			openNewFriendsActivity();
			break;
		case R.id.btn_commit:
			openAddFriendsActivity();
			break;
		default:break;
		}
	}
	
	private void openNewFriendsActivity()
	{
		Intent pIntent = new Intent(mContext, NewFriendsActivity.class);
		// Opening the new-friends screen also clears the badge that the broadcast receiver showed.
		startActivityForResult(pIntent, 1);
		hideView(img_new_f_notify);
	}
	
	private void openAddFriendsActivity()
	{
		Intent pIntent = new Intent(mContext, AddFriendsActivity.class);
		startActivityForResult(pIntent, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is only set after a successful non-empty fetch, which is also the only time
		// the list is made visible.
		ModelUser modelUser = (ModelUser) myAdapter.getItem(position);
 		if (modelUser != null) {
			Intent intent = new Intent(mContext, UsersDetailActivity.class);
			intent.putExtra("data", modelUser);
			startActivity(intent);
		}
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
	}
	
	private boolean fadeHeader= true;
	@SuppressLint("NewApi")
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		// Fades the sticky header as it is pushed. Alpha is 1 minus the offset divided by the
		// header's height, so an offset of 15 on a 60-pixel header gives 0.75. setAlpha needs
		// Honeycomb or later, which the version check guards.
		if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}
	
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
			boolean currentlySticky) {
	}

	@Override
	public void onRefresh() {
		// The refetch starts two seconds after the pull. The spinner stays on until a fetch
		// callback turns it off.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initFlistData();
			}
		}, 2000);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports resume to the analytics agent, paired with the pause call in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
