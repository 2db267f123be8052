/*
 * Feeds a ListView of awards: each row shows the award's description and its cover image, with a
 * default icon when no cover URL is set. The caller's AwardData list is kept by reference and
 * changed in place by updateItem, deleteItem and add, with notifyDataSetChanged after each change;
 * no method swaps the whole list. getView recycles rows through CollectHolder before fillData
 * binds them.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyletec.gift.R;
import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class MyAwardListAdapter extends BaseAdapter{ 
	Context context; 
	DisplayImageOptions options;

	/**
	 * Must be non-null from construction, as getCount reads its size and no setter replaces it.
	 */
	private ArrayList<AwardData> productDatas;
	private LayoutInflater mInflater;
	ImageLoader imageLoader;

	public MyAwardListAdapter(Context context, ArrayList<AwardData> productDatas,DisplayImageOptions options){
		this.options=options;
		this.context = context;
		this.productDatas= productDatas;
		mInflater = LayoutInflater.from(context);
		 imageLoader = ImageLoader.getInstance();
		 imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * 按位置更新数据以后刷新
	 * @param productData
	 * @param position
	 */
	public void updateItem(AwardData productData, int position) {
		if (productData != null) {
			// Null awards are ignored; a position beyond size-1 makes set throw.
			productDatas.set(position,productData);
			this.notifyDataSetChanged();
		} 	
	}
	
	public void deleteItem(int position){
		productDatas.remove(position);
		this.notifyDataSetChanged();
	}
	
	public void add(AwardData data) {
		// New awards go first, pushing each existing one down a position, e.g. the award at 2
		// moves to 3.
		productDatas.add(0,data);
		this.notifyDataSetChanged();	
	}

	public void refresh() { 
		this.notifyDataSetChanged();
	}
	public ArrayList<AwardData> getDataList(){
		// Live list: changes made through it need refresh() to show.
		return productDatas;
	}
	public int getCount() {
		return productDatas.size();
	}

	public Object getItem(int position) {
		return productDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final AwardData productData = (AwardData) getItem(position);
		CollectHolder holder;
		if (convertView == null) {
			// Inflated once per new row; its holder rides along in the tag for later reuse.
			convertView = mInflater.inflate(R.layout.adapter_list_myawsrd_item, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		} else {
		      holder = (CollectHolder) convertView.getTag();
		 }		 
		 fillData(holder, productData,position); 
		return convertView;
	}
	
	/** 列表项ViewHolder */
	class CollectHolder{
		TextView award_item_name;
		ImageView award_item_image;

		public CollectHolder(View root) {
			award_item_image=(ImageView)root. findViewById(R.id.award_item_image);
			award_item_name=(TextView) root.findViewById(R.id.award_item_name);
		}
	}
	
	 
	private void fillData(CollectHolder holder, final  AwardData awardData,final int position) {
		holder.award_item_name.setText(awardData.getDescription());
		String imageUrlString =awardData.getCover();
		if (!CommonUtil.isEmpty(imageUrlString)) {
			imageLoader.displayImage(imageUrlString, holder.award_item_image,options);
		} else {
			// Also replaces a cover left on a recycled row when this award has no cover URL.
			holder.award_item_image.setImageResource(R.drawable.default_icon);
		}
	} 
	  
}
