/*
 * Feeds a ListView of friend applications: each row shows the applicant's real name and avatar,
 * and its button calls applyFriendListner on the ApplyFriendsListner with the row's position and
 * user. The ModelUser list passed in is held by reference; update replaces it, the other mutators
 * change it in place, and every change triggers notifyDataSetChanged. getView recycles rows
 * through CollectHolder, and fillData rebinds each widget, hiding the divider under the last row.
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
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.listener.ApplyFriendsListner;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class ApplyFriendsAdapter extends BaseAdapter{ 
	Context context; 
	DisplayImageOptions options;

	/**
	 * Shared with the caller, so outside edits to the list appear after refresh(); it must not be
	 * null because getCount calls size().
	 */
	private ArrayList<ModelUser> productDatas;
	private LayoutInflater mInflater;
	ImageLoader imageLoader;
	
	ApplyFriendsListner addFriendsListner;

	public ApplyFriendsAdapter(Context context, ArrayList<ModelUser> productDatas,DisplayImageOptions options,ApplyFriendsListner addFriendsListner){
		this.options=options;
		this.context = context;
		this.productDatas= productDatas;
		this.addFriendsListner=addFriendsListner;

		mInflater = LayoutInflater.from(context);
		 imageLoader = ImageLoader.getInstance();
		 imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	/**
	 *  替换全部数据后刷新
	 * @param datas
	 * @param myGold  未使用
	 */
	public void update(ArrayList<ModelUser> datas, int myGold) {
		// With null, nothing changes and no redraw is requested.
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
	public void updateItem(ModelUser productData, int position) {
		if (productData != null) {
			productDatas.set(position,productData);
			this.notifyDataSetChanged();
		} 	
	}
	
	public void deleteItem(int position){
		productDatas.remove(position);
		this.notifyDataSetChanged();
	}
	
	public void add(ModelUser data) {
		// Inserted at index 0, so a new applicant appears first and all others shift down one.
		productDatas.add(0,data);
		this.notifyDataSetChanged();	
	}

	public void refresh() { 
		this.notifyDataSetChanged();
	}
	public ArrayList<ModelUser> getDataList(){
		return productDatas;
	}
	public int getCount() {
		return productDatas.size();
	}

	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return productDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ModelUser productData = (ModelUser) getItem(position);
		CollectHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_apply_item, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		} else {
		      // Recycled rows already carry the CollectHolder tag set when they were first
		      // inflated.
		      holder = (CollectHolder) convertView.getTag();
		 }		 
		 fillData(holder, productData,position); 
		return convertView;
	}
	
	/** 列表项ViewHolder */
	class CollectHolder{
		TextView listItem_name;
		TextView listItem_add;
		ImageView listItem_image;
		TextView ad_add_splite;

		public CollectHolder(View root) {
			 listItem_image=(ImageView)root. findViewById(R.id.listItem_image);
			 listItem_name=(TextView) root.findViewById(R.id.listItem_name);
			 listItem_add=(TextView) root.findViewById(R.id.listItem_add);
			ad_add_splite=(TextView) root.findViewById(R.id.ad_add_splite);
		}
	}
	
	 
	private void fillData(CollectHolder holder, final  ModelUser modelUser,final int position) {

		// 最后一项不显示分割线
		if(position==productDatas.size()-1){
			holder.ad_add_splite.setVisibility(View.GONE);
		}else{
			holder.ad_add_splite.setVisibility(View.VISIBLE);
		}

		holder.listItem_name.setText(modelUser.getRealname());
		holder.listItem_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Receives the position and ModelUser from the latest bind of this row, because
				// the listener is replaced on each call.
				addFriendsListner.applyFriendListner(position,modelUser);
			}
		});
		
		String imageUrlString =modelUser.getAvatarBig();
		if (!CommonUtil.isEmpty(imageUrlString)) {
			imageLoader.displayImage(imageUrlString, holder.listItem_image,options);
		} else {
			// Used when CommonUtil.isEmpty reports no avatar URL; it also overwrites any image
			// left from the row's earlier use.
			holder.listItem_image.setImageResource(R.drawable.default_icon);
		}
	} 
	  
}
