/*
 * Shows MedalInfo records in adapter_medal1 rows, each holding a medal layout (down_medal,
 * up_medal) and a sale layout (down_sale, up_sale); getMsgtype picks which pair is visible.
 * getView fills the fields of both layouts on every bind and picks the medal drawable from
 * getMedal_type. It also sets a duihuan tap that starts DuihuanActivity with the sender's id and
 * name. travelData is a copy of Travels.IMG_DESCRIPTIONS taken in the constructor; only removeData
 * touches it, and getCount and getView never read it.
 */
package com.cyletec.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletec.gift.R;
import com.cyletec.gift.activity.DuihuanActivity;
import com.cyletec.gift.bean.MedalInfo;
import com.cyletec.gift.bean.Travels;

import java.util.ArrayList;
import java.util.List;

public class MedalAdapter1 extends BaseAdapter {
	private ArrayList<MedalInfo> medalInfos;

	/**
	 * Starts at 1 and is only stored and returned through its getter and setter.
	 */
	private int repeatCount = 1;
	private LayoutInflater inflater;
	/**
	 * A separate list from medalInfos; the constructor copies the shared Travels.IMG_DESCRIPTIONS
	 * into it, so removeData never changes that collection.
	 */
	private List<Travels.Data> travelData;
	/**
	 * 上下文对象
	 */
	Context context;

	public MedalAdapter1(Context context, ArrayList<MedalInfo> medalInfos) {

		inflater = LayoutInflater.from(context);
		this.medalInfos = medalInfos;
		this.context = context;

		// The ArrayList copy constructor takes a snapshot, so later changes to
		// Travels.IMG_DESCRIPTIONS do not reach this adapter.
		travelData = new ArrayList<Travels.Data>(Travels.IMG_DESCRIPTIONS);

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

		// 定义convertView得到上面有很多组件的布局xml文件
		CollectHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_medal1, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CollectHolder) convertView.getTag();
		}
		final MedalInfo medalInfo = (MedalInfo) getItem(position);
		// A msgtype other than "medal" or "sale" changes no visibility, so the row keeps whatever
		// a recycled view last showed. A null msgtype throws NullPointerException here.
		if (medalInfo.getMsgtype().equals("medal")) {
			holder.down_sale.setVisibility(View.GONE);
			holder.up_sale.setVisibility(View.GONE);
			holder.down_medal.setVisibility(View.VISIBLE);
			holder.up_medal.setVisibility(View.VISIBLE);

		} else if (medalInfo.getMsgtype().equals("sale")) {
			holder.down_sale.setVisibility(View.VISIBLE);
			holder.up_sale.setVisibility(View.VISIBLE);
			holder.down_medal.setVisibility(View.GONE);
			holder.up_medal.setVisibility(View.GONE);
		}
		// These fields and the sale fields below are set whichever layout is visible, so hidden
		// views still get current text.
		holder.fuli_value.setText("" + medalInfo.getFuli_dian());
		holder.medal_desc.setText(medalInfo.getContent());
		holder.medal_time.setText(medalInfo.getCreate_time());
		holder.laizi_value.setText(medalInfo.getFrom_username());
		// Types 0 to 5 map to medal_0..medal_5, and only type 5 shows getMedal_title. The other
		// cases clear medal_name so a recycled row does not keep an old title. Any other value
		// leaves both the photo and the name as they were.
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

		// The intent is built and started from inflater.getContext(), which is the context given
		// to the constructor, and carries the sender under the keys "from_id" and "from_username".
		holder.duihuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(), DuihuanActivity.class);
				intent.putExtra("from_id", medalInfo.getFrom_id());
				intent.putExtra("from_username", medalInfo.getFrom_username());
				inflater.getContext().startActivity(intent);

			}
		});

		// Joining with "" makes any null value show as the text "null" instead of throwing.
		holder.medal_sale_name.setText("" + medalInfo.getTo_username());
		holder.medal_sale_desc.setText("" + medalInfo.getDes());
		holder.medal_sale_time.setText("" + medalInfo.getCreate_time());
		// Same type-to-icon mapping as the product adapters, but drawn into up_sale. A null type
		// throws, and an unmatched type keeps the recycled icon.
		String type = medalInfo.getType();
		if (type.equals("liwu")) {
			holder.up_sale.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jl_lw));
		} else if (type.equals("yvle")) {
			holder.up_sale.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jl_yl));
		} else if (type.equals("yundong")) {
			holder.up_sale.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jl_yd));
		} else if (type.equals("meishi")) {
			holder.up_sale.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jl_ms));
		} else if (type.equals("qita")) {
			holder.up_sale.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jl_qt));
		}
		return convertView;
	}

	/**
	 * Removes an entry only while more than one remains, so travelData never drops below one
	 * entry. An out-of-range index throws, and no redraw follows.
	 */
	public void removeData(int index) {
		if (travelData.size() > 1)
			travelData.remove(index);
	}

	class CollectHolder {
		ImageView photo;
		TextView laizi_value;
		TextView fuli_value;
		TextView duihuan;
		TextView medal_desc;
		TextView medal_time;
		TextView medal_name;
		LinearLayout down_sale;
		ImageView up_sale;
		LinearLayout down_medal;
		LinearLayout up_medal;
		TextView medal_sale_name;
		TextView medal_sale_desc;
		TextView medal_sale_time;

		public CollectHolder(View root) {
			photo = (ImageView) root.findViewById(R.id.photo);
			laizi_value = (TextView) root.findViewById(R.id.laizi_value);
			fuli_value = (TextView) root.findViewById(R.id.fuli_value);
			duihuan = (TextView) root.findViewById(R.id.duihuan);

			medal_desc = (TextView) root.findViewById(R.id.medal_desc);
			medal_time = (TextView) root.findViewById(R.id.medal_time);
			medal_name = (TextView) root.findViewById(R.id.medal_name);
			up_sale = (ImageView) root.findViewById(R.id.up_sale);

			down_sale = (LinearLayout) root.findViewById(R.id.down_sale);
			down_medal = (LinearLayout) root.findViewById(R.id.down_medal);
			up_medal = (LinearLayout) root.findViewById(R.id.up_medal);
			medal_sale_name = (TextView) root.findViewById(R.id.medal_sale_name);
			medal_sale_desc = (TextView) root.findViewById(R.id.medal_sale_desc);
			medal_sale_time = (TextView) root.findViewById(R.id.medal_sale_time);
		}
	}

}
