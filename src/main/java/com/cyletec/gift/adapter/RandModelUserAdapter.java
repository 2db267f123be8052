/*
 * Feeds a ranked list of users into a list view, one row per entry in list order. getView reuses
 * row views through a holder, writes the name, the medal count and a rank that starts at 1, then
 * styles the row in three layers. The first layer sets the background by whether the row number is
 * even or odd. The second gives the first three rows fixed colors and index badges. The last
 * overrides the styling when the row belongs to the signed-in user as returned by
 * Data.getUserData(). Each layer sets every property it touches, so a reused row never keeps the
 * styling of the row it showed before.
 */
package com.cyletec.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.bean.ModelUser;

import java.util.ArrayList;

public class RandModelUserAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied. Rank numbers come from list positions, so the caller must
	 * pass the list already in rank order.
	 */
	private ArrayList<ModelUser> medalInfos;
	private int repeatCount = 1;
	Context context;

	public RandModelUserAdapter(Context context,
			                    ArrayList<ModelUser> medalInfos) {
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
		CollectHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_modeluser_rank, null);
			holder = new CollectHolder(convertView);
			// The holder is stored as the view's tag so later calls on this reused view skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (CollectHolder) convertView.getTag();
		}
		ModelUser modelUser = (ModelUser) getItem(position);
		// Joining with "" turns the values into text, so a null name shows as "null".
		holder.rank_realname.setText("" + modelUser.getRealname());
		holder.rank_medal_num.setText("" + modelUser.getMedal_num());
		// Rank is position plus one: position 0 shows "1" and position 9 shows "10".
		holder.rank_index.setText("" + (position + 1));

		Resources resource = context.getResources();
		ColorStateList medal_index_white = resource.getColorStateList(R.color.white);
		ColorStateList medal_index_me = resource.getColorStateList(R.color.medal_index_me);
		ColorStateList medal_index_other = resource.getColorStateList(R.color.menu_bg_color1);
		ColorStateList medal_name1 = resource.getColorStateList(R.color.medal_name1);
		ColorStateList medal_name2 = resource.getColorStateList(R.color.medal_name2);
		ColorStateList medal_name3 = resource.getColorStateList(R.color.medal_name3);

		// Even positions get the mune2_bg_color background and odd positions get white, so
		// positions 0, 2 and 4 share a shade. This runs before the self check so that check can
		// replace it.
		if (position%2 == 0) {
			holder.medal_rank_rel.setBackground(context.getResources().getDrawable(R.color.mune2_bg_color));
		}else {
			holder.medal_rank_rel.setBackground(context.getResources().getDrawable(R.color.white));
		}
		// Positions 0, 1 and 2 each get their own name color and index badge. Every later position
		// falls to the default branch, which also recolors the index text. For example, position 3
		// (rank 4) uses menu_bg_color1 and medal_index5.
		switch (position) {
		case 0:
			holder.rank_realname.setTextColor(medal_name1);
			holder.rank_medal_num.setTextColor(medal_name1);
			holder.rank_index.setTextColor(medal_index_white);
			holder.rank_index.setBackground(context.getResources().getDrawable(R.drawable.medal_index1));
			break;
		case 1:
			holder.rank_medal_num.setTextColor(medal_name2);
			holder.rank_realname.setTextColor(medal_name2);
			holder.rank_index.setTextColor(medal_index_white);
			holder.rank_index.setBackground(context.getResources().getDrawable(R.drawable.medal_index2));
			break;
		case 2:
			holder.rank_medal_num.setTextColor(medal_name3);
			holder.rank_realname.setTextColor(medal_name3);
			holder.rank_index.setTextColor(medal_index_white);
			holder.rank_index.setBackground(context.getResources().getDrawable(R.drawable.medal_index3));
			break;
		default:
			holder.rank_medal_num.setTextColor(medal_index_other);
			holder.rank_realname.setTextColor(medal_index_other);
			holder.rank_index.setTextColor(medal_index_other);
			holder.rank_index.setBackground(context.getResources().getDrawable(R.drawable.medal_index5));
			break;
		}
		// Runs last so that on the signed-in user's row its background, white text and
		// medal_index4 badge win over both the parity styling and the rank styling, even inside
		// the top three.
		if (Data.getUserData().getMid() == modelUser.getMid()) {
			holder.medal_rank_rel.setBackground(context.getResources().getDrawable(R.color.medal_rel_me_bg));
			holder.rank_medal_num.setTextColor(medal_index_white);
			holder.rank_realname.setTextColor(medal_index_white);
			holder.rank_index.setTextColor(medal_index_me);
			holder.rank_index.setBackground(context.getResources().getDrawable(R.drawable.medal_index4));
		}
		return convertView;
	}

	/**
	 * Caches the row container and its three text views so getView can restyle a reused row
	 * without looking them up again.
	 */
	class CollectHolder {
		TextView rank_index;
		TextView rank_realname;
		TextView rank_medal_num;
		RelativeLayout medal_rank_rel;

		public CollectHolder(View root) {
			medal_rank_rel = (RelativeLayout) root.findViewById(R.id.medal_rank_rel);
			this.rank_index = (TextView) root.findViewById(R.id.rank_index);
			this.rank_realname = (TextView) root.findViewById(R.id.rank_realname);
			this.rank_medal_num = (TextView) root.findViewById(R.id.rank_medal_num);
		}
	}
}
