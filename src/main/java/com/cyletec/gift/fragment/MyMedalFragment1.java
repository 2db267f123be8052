/*
 * Shows the signed-in user's medal record as an expandable list, grouped by a date key derived
 * from each medal's create_time. onCreateView wires the menu button, may add a one-time overlay,
 * and calls initView, which posts the user's token to the record endpoint. The response callback
 * writes the medal total and passes the data node to parseIfArrays. parseIfArrays turns the JSON
 * into MedalInfo beans through parseJsonInfo, fills the shared parentList and childList, binds a
 * BaesExpandableAdapter and expands the groups. The click listeners read those same two fields to
 * find the tapped item.
 */
package com.cyletec.gift.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.R;
import com.cyletec.gift.adapter.BaesExpandableAdapter;
import com.cyletec.gift.bean.MedalInfo;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.PreferenceUitl;
import com.cyletec.gift.net.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人勋章界面
 */
public class MyMedalFragment1 extends BaseFragment implements View.OnClickListener {

	ImageButton imageButton;
	RelativeLayout layout;
	ResideMenu1 resideMenu;
	TextView my_medal_count;
	private ExpandableListView expand_ctv;

	/**
	 * Group titles, in the order each date key was first seen. parseIfArrays only appends to this
	 * list, skipping duplicates, and nothing in this class clears it.
	 */
	private List<String> parentList = new ArrayList<String>();
	/**
	 * Maps each group title to the medals sharing that date key. The adapter and the child-click
	 * listener both read it.
	 */
	private Map<String, List<MedalInfo>> childList = new HashMap<String, List<MedalInfo>>();
	/**
	 * Scratch list that parseIfArrays reassigns for each group. The list stored in childList for a
	 * title is the one built for it last.
	 */
	private List<MedalInfo> childItem = new ArrayList<MedalInfo>();

	public MyMedalFragment1() {
	}

	/**
	 * resideMenu is set only here. The no-argument constructor leaves it null, and onClick needs
	 * it.
	 */
	public MyMedalFragment1(ResideMenu1 resideMenu) {
		this.resideMenu = resideMenu;
	}

	/**
	 * Page start here and page end in onPause use the same page name, so MobclickAgent can pair
	 * them.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mymedal1, container,
				false);
		RelativeLayout actionSwitch = (RelativeLayout) rootView
				.findViewById(R.id.switch_actiontoogle);
		layout = (RelativeLayout) rootView.findViewById(R.id.mymedal_layout);
		imageButton = (ImageButton) actionSwitch
				.findViewById(R.id.switch_actiontoogle_itn);
		imageButton.setOnClickListener(this);

		my_medal_count = (TextView) rootView.findViewById(R.id.my_medal_count);
		expand_ctv = (ExpandableListView) rootView
				.findViewById(R.id.expand_ctv);

		// The overlay keeps appearing until "s_3_1" is saved as true. showPre adds it to layout,
		// so layout must be found before this point.
		Boolean hasF = PreferenceUitl.getSharedPreBoolean(mContext, "s_3_1",
				false);
		if (!hasF) {
			showPre();
		}

		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		initMyMedalData();

		// A child tap looks up the item through parentList and then childList, using the adapter's
		// positions, and toasts that medal's content. Returning true marks the click as handled.
		expand_ctv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Toast.makeText(
						getActivity(),
						childList.get(parentList.get(groupPosition))
								.get(childPosition).getContent(),
						Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		// Returning true consumes group clicks, so groups cannot be collapsed and the expansion
		// done in parseIfArrays stays in place.
		expand_ctv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return true;
			}
		});

		expand_ctv.setSelector(android.R.color.white);
	}

	private void initMyMedalData() {
		Map<String, String> params = new HashMap<String, String>();
		// The token is the only parameter sent to the endpoint.
		params.put("token", Data.getUserData().getC_token());

		String PATH = "https://api.medalapp.example/medal/myMedalRecord";

		JsonObjectPostRequest req = new JsonObjectPostRequest(getActivity(),
				PATH, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							CommonUtil.log(response.toString());
							// medal_total is applied before status is checked, so it is shown even
							// when the status is not 200.
							if (response.has("medal_total")) {
								int medalTotal = response.getInt("medal_total");
								my_medal_count.setText(medalTotal + "");
							}
							// Status 200 sends data to parseIfArrays, and any other status goes to
							// dealFailRequest. A JSON or view exception falls to the catch, which
							// also hides the loading dialog.
							if (response.has("status")) {
								if (response.getInt("status") != 200) {
									dealFailRequest(response);
								} else {
									Object object = response.get("data");
									parseIfArrays(object);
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
		// The dialog opened here is closed by hideDialog in the response or error callback.
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}

	/**
	 * data may be a JSONArray of medals or a single JSONObject. Any other type leaves datas empty.
	 * Beans for which parseJsonInfo returns null are skipped and add no group title.
	 */
	public void parseIfArrays(Object obj) throws JSONException {
		ArrayList<MedalInfo> datas = new ArrayList<MedalInfo>();
		if (obj instanceof JSONArray) {
			JSONArray msgList = (JSONArray) obj;
			childItem = new ArrayList<MedalInfo>();

			for (int i = 0; i < msgList.length(); i++) {
				JSONObject value = msgList.getJSONObject(i);
				MedalInfo bean = parseJsonInfo(value);
				if (bean != null) {
					datas.add(bean);
					if (!parentList.contains(bean.getCreateCtime())) {
						parentList.add(bean.getCreateCtime());
					}
				}

			}
		} else if (obj instanceof JSONObject) {
			JSONObject json = (JSONObject) obj;
			MedalInfo bean = parseJsonInfo(json);
			if (bean != null) {
				datas.add(bean);
				if (!parentList.contains(bean.getCreateCtime())) {
					parentList.add(bean.getCreateCtime());
				}
			}

		}

		// Each title gets a fresh list of the parsed items whose date key equals it, kept in
		// response order. A title with no match in this response maps to an empty list. Example:
		// keys A, B, A give parentList [A, B], A -> [item 0, item 2] and B -> [item 1].
		for (int i = 0; i < parentList.size(); i++) {

			String pTitle = parentList.get(i);
			childItem = new ArrayList<MedalInfo>();

			for (int j = 0; j < datas.size(); j++) {
				MedalInfo info = datas.get(j);
				String timetitle = info.getCreateCtime();
				if (pTitle.equals(timetitle)) {
					childItem.add(info);
				}

			}
			childList.put(pTitle, childItem);

		}

		BaesExpandableAdapter adapter = new BaesExpandableAdapter(
				getActivity(), parentList, childList);
		expand_ctv.setAdapter(adapter);

		// The count is read once, right after setAdapter, while no group is expanded yet. It
		// therefore equals the number of groups, and each one is expanded.
		int groupCount = expand_ctv.getCount();
		for (int i = 0; i < groupCount; i++) {
			expand_ctv.expandGroup(i);
		}

	}

	/**
	 * Every key is optional, and only keys that are present are copied. Any exception while
	 * reading, such as a value of the wrong type, discards the whole bean and returns null.
	 */
	public static MedalInfo parseJsonInfo(JSONObject value) {
		MedalInfo bean;
		try {
			bean = new MedalInfo();
			if (value.has("mdid")) {
				bean.setMdid(value.getString("mdid"));
			}
			if (value.has("medal_pic")) {
				String pic = value.getString("medal_pic");
				bean.setMedal_pic(pic);
				// medal_pic picks medal_type 0 to 5. Only "zidingyi" also copies medal_title, and
				// a picture value not listed here leaves medal_type unset.
				if (pic.equals("zidingyi")) {
					if (value.has("medal_title")) {
						bean.setMedal_title(value.getString("medal_title"));
					}
					bean.setMedal_type(5);
				} else if (pic.equals("zhiliang")) {
					bean.setMedal_type(0);
				} else if (pic.equals("xiaolv")) {
					bean.setMedal_type(1);
				} else if (pic.equals("xiezuo")) {
					bean.setMedal_type(2);
				} else if (pic.equals("chuangxin")) {
					bean.setMedal_type(3);
				} else if (pic.equals("jingye")) {
					bean.setMedal_type(4);
				}
			}
			if (value.has("content")) {
				bean.setContent(value.getString("content"));
			}
			if (value.has("fuli_dian")) {
				bean.setFuli_dian(value.getInt("fuli_dian"));
			}
			if (value.has("create_time")) {
				// The raw time is kept as is. The value CommonUtil derives from it becomes the
				// grouping key that parseIfArrays compares.
				String cTime = value.getString("create_time");
				bean.setCreate_time(cTime);
				bean.setCreateCtime(CommonUtil
						.spliteYearAndMonthDateByFull(cTime));
			}
			if (value.has("from_id")) {
				bean.setFrom_id(value.getString("from_id"));
			}
			if (value.has("to_id")) {
				bean.setTo_id(value.getString("to_id"));
			}
			if (value.has("from_username")) {
				bean.setFrom_username(value.getString("from_username"));
			}
			if (value.has("to_username")) {
				bean.setTo_username(value.getString("to_username"));
			}
			if (value.has("msgtype")) {
				bean.setMsgtype(value.getString("msgtype"));
			}
		} catch (Exception e) {
			bean = null;
		}

		return bean;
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

	/**
	 * Adds the first-run overlay on top of layout. Tapping its image removes the overlay and saves
	 * "s_3_1" as true, so later onCreateView calls skip it.
	 */
	private void showPre() {
		final View customView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pre_image_mymedal, null);
		ImageView pre_image = (ImageView) customView
				.findViewById(R.id.pre_image1);
		pre_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.removeView(customView);
				PreferenceUitl.setSharedPreBoolean(mContext, "s_3_1", true);
			}
		});
		layout.addView(customView);
	}
}
