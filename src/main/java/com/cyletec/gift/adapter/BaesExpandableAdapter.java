/*
 * Expandable list of medals. Each group is a month string from parentList, and its children are
 * the MedalInfo list stored under that same string in childList. Group and child ids are plain
 * positions, and hasStableIds returns false to match. Child rows show a picture chosen by medal
 * type, plus the title, sender, receiver, content and time.
 */
package com.cyletec.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletec.gift.R;
import com.cyletec.gift.bean.MedalInfo;

import java.util.List;
import java.util.Map;

/**
 * 我的勋章：按月分组，组标题是月份，组内是该月收到的勋章
 */
public class BaesExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Indexed directly by getMedal_type(), so the medal type must be 0 to 5; any other value
	 * throws ArrayIndexOutOfBoundsException in getChildView.
	 */
	private static final int[] MEDAL_PICS = { R.drawable.medal_0, R.drawable.medal_1, R.drawable.medal_2,
			R.drawable.medal_3, R.drawable.medal_4, R.drawable.medal_5 };

	private final LayoutInflater inflater;
	private final List<String> parentList;
	/**
	 * Every string in parentList needs an entry here, because a missing key makes getChildrenCount
	 * and getChild throw NullPointerException.
	 */
	private final Map<String, List<MedalInfo>> childList;

	public BaesExpandableAdapter(Context context, List<String> parentList, Map<String, List<MedalInfo>> childList) {
		inflater = LayoutInflater.from(context);
		this.parentList = parentList;
		this.childList = childList;
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(parentList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(parentList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions shift when the lists change, so these ids do not follow a group or medal
		// across updates.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Month headers reuse the flist_header layout and its text1 view, the same layout the
		// friend list uses for letters.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.flist_header, parent, false);
		((TextView) view.findViewById(R.id.text1)).setText(parentList.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.adapter_medal_alllist, parent, false);
		// getChild looks up the month key first and then the child index, so the same map rule
		// holds here.
		MedalInfo medal = (MedalInfo) getChild(groupPosition, childPosition);
		((ImageView) view.findViewById(R.id.photo)).setImageResource(MEDAL_PICS[medal.getMedal_type()]);
		((TextView) view.findViewById(R.id.medal_name)).setText(medal.getMedal_title());
		((TextView) view.findViewById(R.id.medal_from)).setText(medal.getFrom_username());
		((TextView) view.findViewById(R.id.medal_to)).setText(medal.getTo_username());
		((TextView) view.findViewById(R.id.medal_content)).setText(medal.getContent());
		((TextView) view.findViewById(R.id.medal_ctime)).setText(medal.getCreate_time());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
