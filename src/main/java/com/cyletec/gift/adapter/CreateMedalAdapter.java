/*
 * Supplies MedalInfo rows to a list widget, inflating adapter_create_medal only when no recycled
 * view is offered and caching its child views in a CollectHolder stored as the view's tag. getView
 * looks up the item and passes it with its position to fillData, which sizes the image and name
 * text by whether that position equals selectItem. fillData also sets the name and background, and
 * wires the name click to the EditCustomMedalListner only while selectItem is 5. Callers move the
 * highlight through setSelectItem, which redraws every visible row.
 */
package com.cyletec.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyletec.gift.R;
import com.cyletec.gift.bean.MedalInfo;
import com.cyletec.gift.listner.EditCustomMedalListner;

import java.util.ArrayList;

public class CreateMedalAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	int mGalleryItemBackground;
	private ArrayList<MedalInfo> productDatas;
	/**
	 * Index of the highlighted row. It starts at 0, so the first item is drawn large before any
	 * setSelectItem call, and it is never checked against getCount.
	 */
	private int selectItem = 0;
	EditCustomMedalListner editCustomMedalListner;

	public CreateMedalAdapter(Context c, Integer[] imageIds, ArrayList<MedalInfo> productDatas, EditCustomMedalListner editCustomMedalListner) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		this.productDatas = productDatas;
		this.editCustomMedalListner = editCustomMedalListner;
	}

	/**
	 * Calls notifyDataSetChanged only when the index really changes, so setting the current index
	 * again causes no redraw.
	 */
	public void setSelectItem(int selectItem) {
		if (this.selectItem != selectItem) {
			this.selectItem = selectItem;
			notifyDataSetChanged();
		}
	}

	public int getSelectItem() {
		return this.selectItem;
	}

	public int getCount() {
		return productDatas.size();
	}

	public Object getItem(int position) {
		return productDatas.get(position);
	}

	/**
	 * The id is just the position, so it names a row only for the list order at the time of the
	 * call.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * When the list hands back a recycled convertView, its tag already holds the CollectHolder
	 * made at inflation, so findViewById runs once per row view. Inflating with a null parent
	 * means the row root's XML layout params are not applied.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		MedalInfo productData = (MedalInfo) getItem(position);
		CollectHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_create_medal, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CollectHolder) convertView.getTag();
		}
		fillData(holder, productData, position);

		return convertView;
	}

	// Scale halves with each step of distance from the centre
	public float getScale(boolean focused, int offset) {
		// Worked values: an offset of 0 gives 1.0, an offset of -1 or 1 gives 0.5, and an offset
		// of 3 gives 0.125.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	@SuppressLint("NewApi")
	private void fillData(CollectHolder holder, final MedalInfo medalInfo, final int position) {
		// The selected item is shown larger
		if (selectItem == position) {
			// Both branches replace the layout params on every bind, in pixels (242x300 selected,
			// 138x175 otherwise), so a recycled row that was selected shrinks back when it shows
			// another position.
			holder.listItem_image.setLayoutParams(new RelativeLayout.LayoutParams(242, 300));
			holder.listItem_name.setTextSize(22);
		} else {
			holder.listItem_image.setLayoutParams(new RelativeLayout.LayoutParams(138, 175));
			holder.listItem_name.setTextSize(16);
		}
		holder.listItem_name.setText(medalInfo.getmName());

		// getmIcon() must return a drawable resource id, because it goes straight to getDrawable.
		holder.listItem_image.setBackground(mContext.getResources().getDrawable(medalInfo.getmIcon()));

		// The name click listener is attached only while the selected index is 5, and taken off a
		// recycled row otherwise. It reports the position and item bound at this call.
		if (selectItem == 5) {
			holder.listItem_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editCustomMedalListner.editCustomMedalListner(position, medalInfo);

				}
			});
		} else {
			holder.listItem_name.setOnClickListener(null);
		}

	}

	/**
	 * Holds the row's child views, found once when the row is inflated, so later binds reuse them.
	 */
	class CollectHolder {
		ImageView listItem_image;
		TextView listItem_name;
		EditText edit_medal_name;

		public CollectHolder(View root) {
			listItem_image = (ImageView) root.findViewById(R.id.listItem_image);
			listItem_name = (TextView) root.findViewById(R.id.listItem_name);
			edit_medal_name = (EditText) root.findViewById(R.id.edit_medal_name);
		}
	}
}
