/*
 * Shows the medal ranking. onCreateView binds a RandModelUserAdapter to modelUsers and posts the
 * user's token to the rank endpoint. On status 200, ModelUser.parsePaihangIfArrays turns the
 * response's data node into rows; these are copied into that same list and the adapter is
 * notified. Other statuses go to dealFailRequest. The menu button opens resideMenu at index 0.
 */
package com.cyletec.gift.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.R;
import com.cyletec.gift.adapter.RandModelUserAdapter;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.net.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人勋章排行界面
 */
public class PaihangFragment1 extends BaseFragment implements View.OnClickListener {
	ResideMenu1 resideMenu;
	ImageButton imageButton;
	ListView rank_listview;
	RandModelUserAdapter adapter;
	/**
	 * Filled in place and never reassigned, with the adapter notified after each change, so the
	 * adapter built in onCreateView keeps pointing at the current rows.
	 */
	private ArrayList<ModelUser> modelUsers = new ArrayList<ModelUser>();

	public PaihangFragment1() {
	}

	/**
	 * resideMenu is set only here. After the no-argument constructor it stays null, and onClick
	 * needs it.
	 */
	public PaihangFragment1(ResideMenu1 resideMenu) {
		this.resideMenu = resideMenu;
	}

	/**
	 * Page start here and page end in onPause use the same page name so MobclickAgent can pair
	 * them. The log lines trace the fragment's lifecycle.
	 */
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen");
		CommonUtil.log("--PaihangFragment1 onResume--");
		super.onResume();

	}

	@Override
	public void onPause() {
		CommonUtil.log("--PaihangFragment1 onPause--");
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_paihang1, container,
				false);
		RelativeLayout actionSwitch = (RelativeLayout) rootView
				.findViewById(R.id.switch_actiontoogle);
		imageButton = (ImageButton) actionSwitch
				.findViewById(R.id.switch_actiontoogle_itn);
		imageButton.setOnClickListener(this);

		// The adapter is bound before the request is sent, so the list first shows whatever
		// modelUsers already holds, which is empty on first creation.
		adapter = new RandModelUserAdapter(getActivity(), modelUsers);
		rank_listview = (ListView) rootView.findViewById(R.id.rank_listview);
		rank_listview.setAdapter(adapter);

		initMedalRankData();
		return rootView;
	}
	
	private void initMedalRankData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());

		String PATH = "https://api.medalapp.example/medal/rank";

		JsonObjectPostRequest req = new JsonObjectPostRequest(getActivity(),
				PATH, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							if (response.has("status")) {
								// Status 200 replaces the rows; any other status goes to
								// dealFailRequest. Either way the dialog is hidden afterwards, as
								// it also is in the catch and error paths.
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									Object object = response.get("data");
									ArrayList<ModelUser> rankUsers = ModelUser
											.parsePaihangIfArrays(object);
									// An empty result shows a toast, but the list is still cleared
									// below, so no old rows remain.
									if (rankUsers.size() == 0) {
										CommonUtil.showToast(mContext,
												getString(R.string.user_result_null));
									}
									// Each onCreateView sends a new request, whose rows replace
									// the ones shown.
									modelUsers.clear();
									modelUsers.addAll(rankUsers);
									adapter.notifyDataSetChanged();
								}
								hideDialog();
							}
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
		WorkFun.getInstance().addToRequestQueue(req);
		// The loading dialog opened here is closed by hideDialog in the callbacks above.
		showDialog();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_actiontoogle_itn:
			resideMenu.openMenu(0);
			break;
		default:
			break;
		}
	}
}
