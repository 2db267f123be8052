/*
 * Feeds a ListView of comments: each row shows the commenter's name and avatar, the comment text
 * and its creation time. The caller's CommenData list is held by reference; update replaces it,
 * the other mutators change it in place, and every change calls notifyDataSetChanged. Unlike the
 * friend adapters, add appends at the end and rows have no click handling. getView recycles rows
 * via CollectHolder, and fillData rebinds every field and the divider.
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
import com.cyletec.gift.bean.CommenData;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class CommentAdapter extends BaseAdapter{ 
	Context context; 
	DisplayImageOptions options;

	private ArrayList<CommenData> productDatas;
	private LayoutInflater mInflater;
	ImageLoader imageLoader;

	public CommentAdapter(Context context, ArrayList<CommenData> productDatas,DisplayImageOptions options){
		this.options=options;
		this.context = context;
		this.productDatas= productDatas;
	
		mInflater = LayoutInflater.from(context);
		 imageLoader = ImageLoader.getInstance();
		 // Avatars load through the ImageLoader singleton, configured with defaults for this
		 // context.
		 imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	/**
	 *  替换全部数据后刷新
	 * @param datas
	 * @param myGold  未使用
	 */
	public void update(ArrayList<CommenData> datas, int myGold) {
		// A null list leaves the current comments in place without a redraw.
		if (datas != null) {
			this.productDatas = datas;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 按位置更新数据以后刷新
	 * @param productData
	 * @param position
	 */
	public void updateItem(CommenData productData, int position) {
		if (productData != null) {
			// A null comment is ignored; a position outside the list makes set throw.
			productDatas.set(position,productData);
			this.notifyDataSetChanged();
		} 	
	}
	
	public void deleteItem(int position){
		productDatas.remove(position);
		this.notifyDataSetChanged();
	}
	
	public void add(CommenData data) {
		// Appended at the end, so existing positions and ids stay the same; e.g. with 3 comments
		// the new one gets position 3.
		productDatas.add(data);
		this.notifyDataSetChanged();	
	}

	public void refresh() { 
		this.notifyDataSetChanged();
	}
	public ArrayList<CommenData> getDataList(){
		return productDatas;
	}
	public int getCount() {
		return productDatas.size();
	}

	public Object getItem(int position) {
		return productDatas.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so removing a comment shifts the ids of all later ones.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommenData productData = (CommenData) getItem(position);
		CollectHolder holder;
		if (convertView == null) {
			// Only new rows are inflated; reuse picks the holder back up from the tag.
			convertView = mInflater.inflate(R.layout.adapter_comment_item, null);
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
		TextView text_comment_uname;
		TextView text_comment_content;
		ImageView image_comment_uicon;
		TextView splite_below_content;
		TextView text_comment_time;

		public CollectHolder(View root) {
			image_comment_uicon=(ImageView)root. findViewById(R.id.image_comment_uicon);
			text_comment_uname=(TextView) root.findViewById(R.id.text_comment_uname);
			text_comment_content=(TextView) root.findViewById(R.id.text_comment_content);
			splite_below_content=(TextView) root.findViewById(R.id.splite_below_content);
			text_comment_time=(TextView) root.findViewById(R.id.text_comment_time);
		}
	}
	
	 
	private void fillData(CollectHolder holder, final  CommenData commenData,final int position) {
		// 最后一项不显示分割线
		if(position==productDatas.size()-1){
			holder.splite_below_content.setVisibility(View.GONE);
		}else{
			holder.splite_below_content.setVisibility(View.VISIBLE);
		}

		// Time, name and content go to setText as held in CommenData, with no formatting here.
		holder.text_comment_time.setText(commenData.getCreate_time());
		holder.text_comment_uname.setText(commenData.getUsername());
		holder.text_comment_content.setText(commenData.getContent());
		String imageUrlString =commenData.getAvatar_url();
		if (!CommonUtil.isEmpty(imageUrlString)) {
			imageLoader.displayImage(imageUrlString, holder.image_comment_uicon,options);
		} else {
			// The default icon covers a missing avatar URL and replaces any image from the view's
			// earlier row.
			holder.image_comment_uicon.setImageResource(R.drawable.default_icon);
		}
	} 
	  
}
