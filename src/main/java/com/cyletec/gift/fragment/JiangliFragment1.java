/*
 * Shows two tabs of reward data: the left lists the user's friends, the right lists the items the
 * user has uploaded. onCreateView starts one POST request per list; each request shows a dialog,
 * and its response or error hides it. Tapping a friend opens DuihuanActivity, whose result updates
 * that friend's row. The add button opens CreateJLActivity, whose result is put at the top of the
 * item list, and a long press offers to delete an item on the server. Guide overlays are shown
 * until tapped, and the preference flags s_4_1 and s_4_2 remember that they were dismissed.
 */
package com.cyletec.gift.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.R;
import com.cyletec.gift.activity.CreateJLActivity;
import com.cyletec.gift.activity.DuihuanActivity;
import com.cyletec.gift.adapter.JiangliListSrcollAdapter;
import com.cyletec.gift.adapter.MyUploadProductAdapter;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.bean.ShopProductInfo;
import com.cyletec.gift.customview.StickyListHeadersListViewJiangli;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.ContactSort;
import com.cyletec.gift.utils.PreferenceUitl;
import com.cyletec.gift.net.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One fragment serves as click listener for its buttons, item-click listener for the friend list
 * and long-click listener for the item list; onClick tells the buttons apart by view id.
 */
@SuppressLint("NewApi")
public class JiangliFragment1 extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	public JiangliFragment1() {}
	/**
	 * Keeps the side menu that the top-left toggle button opens with openMenu(0).
	 */
	public JiangliFragment1(ResideMenu1 resideMenu) {
		super();
		this.resideMenu = resideMenu;
	}
	
	@Override
	public void onResume() {
		// Starts the analytics page timer; onPause ends it under the same page name, so the two
		// calls must stay paired.
		MobclickAgent.onPageStart("MainScreen");
		CommonUtil.log("--JiangliFragment1 onResume--");
		super.onResume();
	}

	@Override
	public void onPause() {
		CommonUtil.log("--JiangliFragment1 onPause--");
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
	}
	Context context;
	ResideMenu1 resideMenu;
	/**
	 * text1_pre and text2_pre are the tab headers; relate_left and relate_right are the containers
	 * they show or hide.
	 */
	RelativeLayout text1_pre;
	RelativeLayout relate_left;
	RelativeLayout relate_right;
	TextView text1;
	RelativeLayout text2_pre;
	RelativeLayout pre_add_jangli;
    
    StickyListHeadersListViewJiangli jiangli_listview;
    
	TextView text2;
	ImageView cursor_1;
	ImageView cursor_2;
	ListView my_pload_listview;
	MyUploadProductAdapter myUploadProductAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		CommonUtil.log("-onCreateView--");
		context = getActivity();
		// attachToRoot is false because the fragment's container adds the returned view itself.
		View rootView = inflater.inflate(R.layout.fragment_jiangli1, container, false);
		RelativeLayout actionSwitch = (RelativeLayout) rootView.findViewById(R.id.switch_actiontoogle);
		layout = (RelativeLayout) rootView.findViewById(R.id.layout);
		imageButton = (ImageButton) actionSwitch.findViewById(R.id.switch_actiontoogle_itn);
		
		text1_pre = (RelativeLayout) rootView.findViewById(R.id.text1_pre);
		relate_left = (RelativeLayout) rootView.findViewById(R.id.relate_left);
		relate_right = (RelativeLayout) rootView.findViewById(R.id.relate_right);
		cursor_1 = (ImageView) rootView.findViewById(R.id.cursor_1);
		jiangli_listview = (StickyListHeadersListViewJiangli) rootView.findViewById(R.id.jiangli_listview);
		jiangli_listview.setOnItemClickListener(this);
		text1 = (TextView) rootView.findViewById(R.id.text1);
		
		text2_pre = (RelativeLayout) rootView.findViewById(R.id.text2_pre);
		pre_add_jangli = (RelativeLayout) rootView.findViewById(R.id.pre_add_jangli);
		text2 = (TextView) rootView.findViewById(R.id.text2);
		cursor_2 = (ImageView) rootView.findViewById(R.id.cursor_2);
		
		my_pload_listview =(ListView) rootView.findViewById(R.id.my_pload_listview);
		
		// The first-tab guide is shown on every onCreateView until the user taps it, which stores
		// s_4_1 as true.
		Boolean hasF = PreferenceUitl.getSharedPreBoolean(mContext, "s_4_1", false);
		if(!hasF){
			showPre();
		}
		
		
		// Only long press is wired on the item list; plain taps on items do nothing.
		my_pload_listview.setOnItemLongClickListener(this);
		
		imageButton.setOnClickListener(this);
		text1_pre.setOnClickListener(this);
		text2_pre.setOnClickListener(this);
		pre_add_jangli.setOnClickListener(this);
		
		// The options are built before the requests are queued, so the friend adapter created in
		// the response receives the finished options.
		initImageLoaderConfig();
		initJLFList();
		initMyJLList();
		return rootView;
	}
	
	protected DisplayImageOptions	options;
	/**
	 * This same list instance is passed to MyUploadProductAdapter, so adding to it or clearing it,
	 * then calling notifyDataSetChanged, updates the visible rows.
	 */
	public ArrayList<ShopProductInfo> productInfos = new ArrayList<ShopProductInfo>();
	/**
	 * Backs JiangliListSrcollAdapter; the row positions in this list are the indices sent to and
	 * returned from DuihuanActivity.
	 */
	public ArrayList<ModelUser> listUsers = new ArrayList<ModelUser>();
	private void initImageLoaderConfig() {
		// The launcher icon is shown while loading, for an empty URI and on failure; images are
		// cached in memory and on disk and drawn with a corner radius of 180.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(180)).build();
	}
	
	ImageButton imageButton;
	RelativeLayout layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_actiontoogle_itn:resideMenu.openMenu(0);
			break;
			
		case R.id.text1_pre:
			showLeftRela();
			break;
			
		case R.id.text2_pre:
			showRightRela();
			
			// The second guide is shown the first time the right tab is opened, and again each
			// time until it is dismissed.
			Boolean hasF2 = PreferenceUitl.getSharedPreBoolean(mContext, "s_4_2", false);
			if(!hasF2){
				showPre2();
			}
			break;
			
		case R.id.pre_add_jangli:
			// Ignores rapid repeat taps so CreateJLActivity is not started twice.
			if(CommonUtil.isFastDoubleClick()){
				return;
			}
			addJiangli();
			break;
		default:break;
		}
	}
	
	
	private void addJiangli() {
		Intent intent = new Intent(context,CreateJLActivity.class);
		// The result comes back through onActivityResult under REQUESTCODE_ADD_JL.
		startActivityForResult(intent, REQUESTCODE_ADD_JL);
	}
	
	/**
	 * These request codes tell the two activities' results apart in onActivityResult.
	 */
	private static final int REQUESTCODE_ADD_JL = 0x1;
	private static final int REQUESTCODE_DH_JL = 0x2;
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result is ignored, but the call is still passed on to super.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case REQUESTCODE_ADD_JL:
				if(data!=null){
					Bundle bundle = data.getExtras();
					if(bundle != null){
						ShopProductInfo productInfo = (ShopProductInfo) bundle.getSerializable("data");
						
						if(productInfo!=null){
							// New items go at index 0 so they appear first. The adapter is built
							// over productInfos itself, so changing the list and notifying is
							// enough to refresh the view; a list that never loaded gets its
							// adapter now.
							if(myUploadProductAdapter == null){
								myUploadProductAdapter = new MyUploadProductAdapter(mContext, productInfos);
								my_pload_listview.setAdapter(myUploadProductAdapter);
							}
							productInfos.add(0, productInfo);
							myUploadProductAdapter.notifyDataSetChanged();
						}
					}
				}
				
				break;
			case REQUESTCODE_DH_JL:
				if(data!=null){
					Bundle bundle = data.getExtras();
					if(bundle != null){
						// "data" holds the row position that onItemClick sent out, and "info"
						// holds the new fulidian value. For example, tapping row 3 sends data=3; a
						// result of data=3, info=50 sets row 3's user to 50 and redraws the list.
						// Bundle.getInt returns 0 when a key is missing.
						int index = bundle.getInt("data");
						ModelUser modelUser = (ModelUser) adapter.getItem(index);
						int fulidian =bundle.getInt("info");
						
						if(modelUser!=null){
							modelUser.setFulidian(fulidian);
							adapter.notifyDataSetChanged();
						}
						
					}
				}
				break;
			default:break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Selects the left tab: it shows the friend list, colours text1 with menu_bg_color1 and text2
	 * with detail_arrow_color_normal, and moves the cursor under the left header.
	 */
	private void showLeftRela() {
		relate_left.setVisibility(View.VISIBLE);
		relate_right.setVisibility(View.GONE);
		Resources resource = getActivity().getResources();
		ColorStateList textBlack = resource.
		                                     getColorStateList(R.color.detail_arrow_color_normal);
		ColorStateList textBlue = resource.
			  	    		      getColorStateList(R.color.menu_bg_color1);
		text1.setTextColor(textBlue);
		text2.setTextColor(textBlack);
		cursor_1.setVisibility(View.VISIBLE);
		cursor_2.setVisibility(View.GONE);
		
	}
	
	/**
	 * Mirrors showLeftRela for the uploaded-items tab.
	 */
	private void showRightRela() {
		relate_left.setVisibility(View.GONE);
		relate_right.setVisibility(View.VISIBLE);
		Resources resource = getActivity().getResources();
		ColorStateList textBlack = resource.
				                   getColorStateList(R.color.detail_arrow_color_normal);
		ColorStateList textBlue = resource.
						getColorStateList(R.color.menu_bg_color1);
		
		text2.setTextColor(textBlue);
		text1.setTextColor(textBlack);
		cursor_2.setVisibility(View.VISIBLE);
		cursor_1.setVisibility(View.GONE);
		
	}
	
	private void initMyJLList() {
		Map<String,String> params = new HashMap<String, String>();
		// The only parameter is the token from the stored user data; initJLFList sends the same
		// one.
		params.put("token", Data.getUserData().getC_token());
		getMyJlListRequest(params);
	}
	
	private void getMyJlListRequest(Map<String,String> params){
		final String PATH = "https://api.rewards.example/shop/myList";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH, 
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					CommonUtil.log(response.toString());
					
					// A reply with no status key leaves the list as it was. A status other than
					// 200 goes to dealFailRequest, and only 200 replaces the list contents.
					if (response.has("status")) {
						
						if(response.getInt("status") != 200){
							dealFailRequest(response);
						}else{
							// Clearing first makes a reload replace the rows instead of adding to
							// them, and it keeps the same list instance that the adapter and
							// onActivityResult use.
							productInfos.clear();
							Object object = response.get("data");
							ArrayList<ShopProductInfo> infos = ShopProductInfo.parseMyIfArrays(object);
							
							productInfos.addAll(infos);
							// A new adapter is set on each successful load, which replaces any
							// adapter that onActivityResult created before this response arrived.
							myUploadProductAdapter = new MyUploadProductAdapter(mContext, productInfos);
							my_pload_listview.setAdapter(myUploadProductAdapter);
							myUploadProductAdapter.notifyDataSetChanged();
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
		},params);
		
		// The request is queued before the dialog is shown; both list loads call showDialog when
		// they start.
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	
	JiangliListSrcollAdapter adapter;
	private void initJLFList() {
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		getAllFriendRequest(params);
	}
	
	
	private void getAllFriendRequest(Map<String,String> params){
		final String PATH = "https://api.rewards.example/friend/listMyFriends";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH, 
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					CommonUtil.log(response.toString());
					
					if (response.has("status")) {
						
						if(response.getInt("status") != 200){
							dealFailRequest(response);
						}else{
							listUsers.clear();
							Object object = response.get("data");
							
							ArrayList<ModelUser> users = ModelUser.parseAndSaveTimeArrays(object, mContext,1);//1 代表好友列表的保存
							
							
							
							// An empty friend list still gets a toast and an empty adapter, so an
							// older list is not left on screen.
							if(users.size()==0){
								CommonUtil.showToast(mContext, getString(R.string.user_result_null));
							}
							
							// Sorting happens before the users are added, so listUsers has the
							// same order the rows show. Item positions therefore index the sorted
							// order.
							users = ContactSort.getAllSortUsers(mContext, users);
							
							listUsers.addAll(users);
							adapter = new JiangliListSrcollAdapter(mContext, listUsers, options);
							jiangli_listview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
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
		},params);
		
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}





	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is read through the adapter, and the same position is sent as "data" so
		// that REQUESTCODE_DH_JL can find this row again.
		ModelUser modelUser = (ModelUser) adapter.getItem(position);
		Intent intent = new Intent(mContext, DuihuanActivity.class);
		// The member id is sent as a string made from getMid, together with the real name for the
		// next screen.
		intent.putExtra("from_id", ""+modelUser.getMid());
		intent.putExtra("data", position);
		intent.putExtra("from_username", modelUser.getRealname());
		startActivityForResult(intent,REQUESTCODE_DH_JL);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The position from the list view indexes productInfos through myUploadProductAdapter.
		final ShopProductInfo productInfo = (ShopProductInfo) myUploadProductAdapter.getItem(position);
		
		if(productInfo!=null){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(getString(R.string.jl_operation_title));
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			// Only the positive button acts. Cancel just closes the dialog, and nothing is sent to
			// the server.
			builder.setPositiveButton(R.string.delete_jl, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both the position and the item are taken at long-press time. The delete
					// request uses the item's sid, and the position is used later to remove the
					// row.
					delProduct(position,productInfo);
				}
			});
			builder.create().show();
		}
		
		return true;
	}
	
	private void delProduct(final int position,ShopProductInfo productInfo) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		// The server finds the item by its sid, and the token identifies the user.
		params.put("sid", productInfo.getSid());
		final String PATH = "https://api.rewards.example/shop/delete";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH, 
				new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					CommonUtil.log(response.toString());
					
					if (response.has("status")) {
						
						if(response.getInt("status") != 200){
							dealFailRequest(response);
						}else{
							// The row is removed only after the server answers 200, so a failed
							// delete leaves the item listed.
							myUploadProductAdapter.deleteItem(position);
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
		},params);
		
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	
	private void showPre() {
		// The overlay is inflated with no parent and then added over the root layout, so it covers
		// the tabs until it is removed.
		final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.pre_image_jiangli,null);
		ImageView pre_image = (ImageView) customView.findViewById(R.id.pre_image1);
		pre_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the view and storing the flag together means the guide neither stays on
				// screen now nor comes back on the next onCreateView.
				layout.removeView(customView);
				PreferenceUitl.setSharedPreBoolean(mContext, "s_4_1", true);
			}
		});
		
		layout.addView(customView);
	}
	
	private void showPre2() {
		// Works the same way as showPre, for the second tab, with its own layout, image id and
		// flag s_4_2.
		final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.pre_image_jiangli2,null);
		ImageView pre_image = (ImageView) customView.findViewById(R.id.pre_image2);
		pre_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.removeView(customView);
				PreferenceUitl.setSharedPreBoolean(mContext, "s_4_2", true);
			}
		});
		
		layout.addView(customView);
	}
}
