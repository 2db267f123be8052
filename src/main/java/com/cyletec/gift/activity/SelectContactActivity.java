/*
 * Loads a list of users from the server for the stored user token and returns one pick to the
 * calling activity through setResult. onCreate wires the title row and the list, then
 * initFlistData posts the token, parses the reply into listUsers and binds a new
 * SelectFriendsAdapter using the image options from initImageLoader. Tapping the header row
 * returns info 1 with no user. Tapping a list row records its checked state in the adapter and
 * returns info 0 with that ModelUser. Either path finishes the activity at once, so at most one
 * choice is returned.
 */
package com.cyletec.gift.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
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
import com.cyletec.gift.adapter.SelectFriendsAdapter;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.listener.SelectFriendsListner;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SelectContactActivity extends BaseActivity implements
		SelectFriendsListner, AdapterView.OnItemClickListener {
	ListView listView;
	ImageLoader imageLoader;
	DisplayImageOptions myOptions;
	SelectFriendsAdapter adapter;
	CheckBox checkBox;
	boolean isRel = false;
	/**
	 * Backing list handed to the adapter, so both share one instance; it is cleared and refilled
	 * on each successful load.
	 */
	public ArrayList<ModelUser> listUsers = new ArrayList<ModelUser>();
	private ImageButton contacts_btn_back;
	
	
	/**
	 * 
	 * @Title: initImageLoader
	 * @Description: 加载图片
	 * @param @param context
	 * @return void
	 * @throws
	 */
	@SuppressWarnings("deprecation")
	private void initImageLoader(Context context) {
		// Both guards make repeat calls cheap: the loader and the display options are built only
		// the first time for this activity instance.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		if (myOptions == null) {
			// Every missing, empty or failed avatar falls back to default_icon, and loaded images
			// are cached in memory and on disc and drawn by RoundedBitmapDisplayer.
			myOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(180)).build();
		}

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		initImageLoader(this);
		setContentView(R.layout.activity_select_contact);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.title);
		TextView titleView = (TextView) layout.findViewById(R.id.text_title);
		titleView.setText(getString(R.string.title_select_f));
		RelativeLayout rel_title = (RelativeLayout) findViewById(R.id.rel_all_title);
		checkBox = (CheckBox) rel_title.findViewById(R.id.all_s_checkBox);
		rel_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header row stands for the whole group rather than one user: the adapter
				// selection is cleared and the result carries info 1 and no data extra.
				isRel = true;
				checkBox.setChecked(true);
				if (adapter != null)
					adapter.clearSelect();
				Intent intent = new Intent();
				intent.putExtra("info", 1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.f_listview);
		listView.setOnItemClickListener(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		//返回
		contacts_btn_back = (ImageButton) layout.findViewById(R.id.btn_back);
		contacts_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {finish();
			}
		});

		initFlistData();
	}

	/**
	 *
	 * @Title: initFlistData
	 * @Description: 初始化数据
	 * @param
	 * @return void
	 * @throws
	 */
	private void initFlistData() {
		String token = Data.getUserData().getC_token();
		Map<String,String> params = new HashMap<String, String>();
		params.put("token",token);
		String PATH = "https://api.service.example/friend/listMyFriends";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,new Response.Listener<JSONObject>() {

			@SuppressWarnings("static-access")
			@Override
			public void onResponse(JSONObject response) {
				try {
					CommonUtil.log(response.toString());
					if (response.has("status")) {
						// A reply without a status key skips both branches and only hides the
						// dialog; any non-200 status goes to the shared failure handler.
						if (response.getInt("status") != 200) {
							dealFailRequest(response);
						} else {
							listUsers.clear();
							Object data = response.get("data");
							ArrayList<ModelUser> users = ModelUser.parseAndSaveTimeArrays(data, mContext, 1);
							// An empty list leaves adapter null and the ListView without items, so
							// no row clicks can arrive.
							if(users.size() == 0){
								CommonUtil.showToast(mContext, getString(R.string.myflist_result_null));
								hideDialog();
								return;
							}
							listUsers.addAll(users);
							adapter = new SelectFriendsAdapter(mContext, listUsers, myOptions);
							listView.setAdapter(adapter);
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
		}, params);
		// The dialog is shown after queueing and the listeners run later, so every one of their
		// paths ends in hideDialog.
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}

	@Override
	public void selectFriendListner(int postion, ModelUser modelUser) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		isRel = false;
		// Picking a single row unchecks the header checkbox; the row's own checkbox is toggled and
		// its new state is stored in adapter.isSelected under the row position, e.g. tapping
		// unchecked row 3 puts (3, true).
		this.checkBox.setChecked(false);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.ant_checkBox);
		checkBox.toggle();
		adapter.isSelected.put(position, checkBox.isChecked());
		ModelUser modelUser = (ModelUser) adapter.getItem(position);
		adapter.notifyDataSetChanged();
		finishCheck(modelUser);
	}

	/**
	 * Returns the picked user with info 0 and closes; a null item leaves the activity open with no
	 * result set.
	 */
	private void finishCheck(ModelUser modelUser) {
		if (modelUser != null) {
			Intent intent = new Intent();
			intent.putExtra("data", modelUser);
			intent.putExtra("info", 0);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
