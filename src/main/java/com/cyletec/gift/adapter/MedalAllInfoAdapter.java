/*
 * Renders each MedalInfo in an adapter_medal_alllist row with its content and its creation time
 * passed through CommonUtil.getDateAndTimeByFull. Each row also shows the sender and recipient
 * names and a medal image picked by getMedal_type. Row views are recycled through a CollectHolder
 * kept in the view tag. The list from the constructor is read for both count and items, and the
 * adapter has no methods to change it, so callers edit that list and then call
 * notifyDataSetChanged.
 */
package com.cyletec.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletec.gift.R;
import com.cyletec.gift.bean.MedalInfo;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;

public class MedalAllInfoAdapter extends BaseAdapter {
	private ArrayList<MedalInfo> medalInfos;

	/**
	 * Starts at 1 and is only stored and returned through its getter and setter.
	 */
	private int repeatCount = 1;
	private LayoutInflater inflater;
	/**
	 * 上下文对象
	 */
	Context context;

	public MedalAllInfoAdapter(Context context, ArrayList<MedalInfo> medalInfos) {

		inflater = LayoutInflater.from(context);
		this.medalInfos = medalInfos;
		this.context = context;

	}

	@Override
	public int getCount() {
		return medalInfos.size();

	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	@Override
	public Object getItem(int position) {
		return medalInfos.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new adapter_medal_alllist view is inflated only when no recycled view is offered, and
		// its holder is stored as the tag so later binds skip the view lookups.
		CollectHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_medal_alllist, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CollectHolder) convertView.getTag();
		}
		final MedalInfo medalInfo = (MedalInfo) getItem(position);
		// Joining with "" turns a null content into the text "null".
		holder.medal_content.setText(""+medalInfo.getContent());
		holder.medal_ctime.setText(CommonUtil.getDateAndTimeByFull(medalInfo.getCreate_time()));
		holder.medal_from.setText(medalInfo.getFrom_username());
		holder.medal_to.setText(medalInfo.getTo_username());
		// Types 0 to 5 select medal_0..medal_5, and only type 5 shows getMedal_title. The other
		// cases clear the name for recycled rows, and an unknown type leaves the previous photo
		// and name in place.
		switch (medalInfo.getMedal_type()) {
		case 0:
			holder.photo.setBackground(context.getResources().getDrawable(R.drawable.medal_0));
			holder.medal_name.setText("");
			break;
		case 1:
			holder.photo.setBackground(context.getResources().getDrawable(R.drawable.medal_1));
			holder.medal_name.setText("");
			break;
		case 2:
			holder.photo.setBackground(context.getResources().getDrawable(R.drawable.medal_2));
			holder.medal_name.setText("");
			break;
		case 3:
			holder.photo.setBackground(context.getResources().getDrawable(R.drawable.medal_3));
			holder.medal_name.setText("");
			break;
		case 4:
			holder.photo.setBackground(context.getResources().getDrawable(R.drawable.medal_4));
			holder.medal_name.setText("");
			break;
		case 5:
			holder.photo.setBackground(context.getResources().getDrawable(R.drawable.medal_5));
			holder.medal_name.setText(medalInfo.getMedal_title());
			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Child views of one row, looked up once at inflation.
	 */
	class CollectHolder {
		ImageView photo;
		TextView medal_from;
		TextView medal_to;
		TextView medal_content;
		TextView medal_ctime;
		TextView medal_name;
		public CollectHolder(View root) {
			photo=(ImageView)root.findViewById(R.id.photo);
			medal_from=(TextView)root.findViewById(R.id.medal_from);
			medal_to=(TextView)root.findViewById(R.id.medal_to);
			medal_content=(TextView)root.findViewById(R.id.medal_content);
			medal_ctime=(TextView)root.findViewById(R.id.medal_ctime);
			medal_name=(TextView)root.findViewById(R.id.medal_name);
		}
	}

}
