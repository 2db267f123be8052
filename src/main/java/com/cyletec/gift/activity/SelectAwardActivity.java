/*
 * Lets the user pick one of their awards and hands the choice back to the calling activity. The
 * list is fetched from the server with the user's token on creation; an empty result shows the
 * empty-state layout instead of the list. Tapping a row returns that AwardData under "data" with
 * "info" 0; tapping the all title row returns only "info" 1. The create and commit buttons both
 * open CreateJLActivity for a result, and any AwardData it returns is added to the shown list.
 */
package com.cyletec.gift.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.cyletec.gift.adapter.SelectAwardAdapter;
import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelectAwardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code used with CreateJLActivity and checked in onActivityResult.
	 */
	public static final int CREATE_JL=1;
	
	LinearLayout lin_no_jl,lin_has_jl;
	private ImageButton contacts_btn_back;// 返回按钮
	ListView listView;
	SelectAwardAdapter adapter;
	CheckBox checkBox;
	boolean isRel=false;
	/**
	 * The adapter is built on this same list, so clearing or adding here changes what the adapter
	 * shows after notifyDataSetChanged.
	 */
	public ArrayList<AwardData> listAwards=new ArrayList<AwardData>();
	RelativeLayout create_jl;
	ImageLoader imageLoader;
	DisplayImageOptions myOptions;

	/**
	 * Builds the loader and display options once per activity instance; every image state falls
	 * back to default_square_icon, images are cached in memory and on disk, and
	 * RoundedBitmapDisplayer(0) gives a corner radius of zero.
	 */
	private void initImageLoader(Context context) {
		if(imageLoader==null){
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		if(myOptions==null){
			myOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_square_icon)
					.showImageForEmptyUri(R.drawable.default_square_icon)
					.showImageOnFail(R.drawable.default_square_icon).cacheInMemory(true)
					.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		// Runs before any adapter is created, because both adapter creation paths pass myOptions.
		initImageLoader(this);
		setContentView(R.layout.activity_select_award);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
		TextView titleView = (TextView) layout.findViewById(R.id.text_title);
		titleView.setText(getString(R.string.text_select_jl));
		ImageButton rela_commit = (ImageButton) layout.findViewById(R.id.btn_commit);
		rela_commit.setVisibility(View.VISIBLE);
		rela_commit.setOnClickListener(this);
		
		RelativeLayout rel_title=(RelativeLayout) findViewById(R.id.rel_all_title);
		checkBox=(CheckBox) rel_title.findViewById(R.id.all_s_checkBox);
		rel_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The all row checks the header box, clears every row selection and returns "info"
				// 1 with no award.
				isRel=true;
				checkBox.setChecked(true);
				if(adapter!=null){
					adapter.clearSelect();
				}
				Intent intent=new Intent();
				intent.putExtra("info", 1);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		lin_no_jl=(LinearLayout) findViewById(R.id.lin_no_jl);
		lin_has_jl=(LinearLayout) findViewById(R.id.lin_has_jl);
		create_jl=(RelativeLayout) findViewById(R.id.create_jl);
		create_jl.setOnClickListener(this);
		
		listView=(ListView) findViewById(R.id.f_listview);
		listView.setOnItemClickListener(this);
		// Multiple choice mode is set, but every row click ends the screen, so at most one award
		// is returned.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		contacts_btn_back = (ImageButton) layout.findViewById(R.id.btn_back);
		contacts_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initFlistData();
	}
	
	/***
	 * 网络请求数据
	 */
	private void initFlistData() {
		Map<String, String> params = new HashMap<String, String>();
		// The session token from the stored user is the only request parameter.
		params.put("token", Data.getUserData().getC_token());
		String PATH="https://api.demo-host.example/shop/myList";
		
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								int state = response.getInt("status");
								switch (state) {
								case 200:
									//解析数据
									listAwards.clear();
									Object object = response.get("data");
									ArrayList<AwardData> awards = AwardData.parseIfArrays(object);
									if (awards.size() > 0) {
										listAwards.addAll(awards);
										hideDialog();
										// The list layout is shown only for a non-empty result;
										// zero awards switch to the empty-state layout.
										showView(lin_has_jl);
										hideView(lin_no_jl);
									}else{
										showView(lin_no_jl);
										hideView(lin_has_jl);
									}
									// A new adapter is created on every successful load, even for
									// an empty list.
									adapter=new SelectAwardAdapter(mContext, listAwards, myOptions);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									break;
								default:
									dealFailRequest(response);
									break;
								}
							}
							// Runs for every status, including failures handled by
							// dealFailRequest.
							hideDialog();
						} catch (Exception e) {
							e.printStackTrace();
							hideDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only logs and hides the dialog, leaving whichever
						// layout was already visible.
						CommonUtil.log(error.getMessage());
						hideDialog();
					}
				},params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		isRel=false;
		// this.checkBox is the header box; the local variable below is the clicked row's own box.
		this.checkBox.setChecked(false);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.ant_checkBox);
		checkBox.toggle();
		// The row's new checked state is stored in the adapter's isSelected map keyed by list
		// position.
		adapter.isSelected.put(position, checkBox.isChecked());
		AwardData awardData=(AwardData) adapter.getItem(position);
		adapter.notifyDataSetChanged();
		
		finishCheck(awardData);
	}
	
	
	private void finishCheck(AwardData awardData){
		// A null item leaves the screen open with no result set.
		if(awardData!=null){
			Intent intent=new Intent();
			intent.putExtra("data", awardData);
			intent.putExtra("info", 0);
			setResult(RESULT_OK,intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons start the same CreateJLActivity request.
		switch (v.getId()) {
		case R.id.create_jl:
			Intent intent=new Intent(this, CreateJLActivity.class);
			startActivityForResult(intent, CREATE_JL);
			break;
		case R.id.btn_commit:
			Intent commitIntent=new Intent(this, CreateJLActivity.class);
			startActivityForResult(commitIntent, CREATE_JL);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==RESULT_OK){
			// Results without RESULT_OK or without an Intent are ignored.
			if(data==null){
				return;
			}
			switch (requestCode) {
			case CREATE_JL:
				Bundle bundle=data.getExtras();
				if(bundle!=null){
					AwardData awardData=(AwardData) bundle.getSerializable("data");
					if(awardData!=null){
						// If no adapter exists yet, because the list load has not succeeded, the
						// new award goes straight into listAwards and a first adapter is built;
						// otherwise the adapter's addNewData adds it.
						if(adapter==null){
							listAwards.add(awardData);
							adapter=new SelectAwardAdapter(mContext, listAwards, myOptions);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}else{
							adapter.addNewData(awardData);
						}
						// Any returned award switches the screen to the list layout, even if the
						// server list was empty.
						showView(lin_has_jl);
						hideView(lin_no_jl);	
					}
				}
				
				
				break;

			default:
				
				break;
			}
		}
	}
	
	
	

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause paired for every screen to track sessions and
		// pages.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
