/*
 * Feeds a ListView of users to add as friends: each row shows a real name and an avatar, and its
 * add button passes the row's position and user to the AddFriendsListner given to the constructor.
 * The ModelUser list is held by reference and is edited in place or swapped by the mutators, which
 * redraw through notifyDataSetChanged after each change. getView recycles rows through
 * CollectHolder, and fillData rebinds every widget on each call.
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
import com.cyletec.gift.listener.AddFriendsListner;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class AddFriendsAdapter extends BaseAdapter{ 
	Context context; 
	DisplayImageOptions options;

	/**
	 * Must not be null, since getCount reads its size.
	 */
	private ArrayList<ModelUser> productDatas;
	private LayoutInflater mInflater;
	ImageLoader imageLoader;
	
	AddFriendsListner addFriendsListner;

	public AddFriendsAdapter(Context context, ArrayList<ModelUser> productDatas,DisplayImageOptions options,AddFriendsListner addFriendsListner){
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
		// A null list is ignored: the old rows stay and no redraw happens.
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
			// ArrayList.set throws IndexOutOfBoundsException when position is outside 0 to size-1.
			productDatas.set(position,productData);
			this.notifyDataSetChanged();
		} 	
	}
	
	public void deleteItem(int position){
		productDatas.remove(position);
		this.notifyDataSetChanged();
	}
	
	public void add(ModelUser data) {
		// New users go on top, so each existing row's position grows by one, e.g. 0 becomes 1.
		productDatas.add(0,data);
		this.notifyDataSetChanged();	
	}

	public void refresh() { 
		this.notifyDataSetChanged();
	}
	public ArrayList<ModelUser> getDataList(){
		// Returns the live list; edits made through it show only after refresh().
		return productDatas;
	}
	public int getCount() {
		return productDatas.size();
	}

	public Object getItem(int position) {
		return productDatas.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they shift whenever rows are added or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ModelUser productData = (ModelUser) getItem(position);
		CollectHolder holder;
		// Only a fresh row is inflated and tagged with a new holder; a recycled row reuses the
		// holder it carries.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_match_f_item, null);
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
		TextView listItem_name;
		TextView listItem_add;
		ImageView listItem_image;

		public CollectHolder(View root) {
			 listItem_image=(ImageView)root. findViewById(R.id.listItem_image);
			 listItem_name=(TextView) root.findViewById(R.id.listItem_name);
			 listItem_add=(TextView) root.findViewById(R.id.listItem_add);
		}
	}
	
	 
	private void fillData(CollectHolder holder, final  ModelUser modelUser,final int position) {
		holder.listItem_name.setText(modelUser.getRealname());
		// The listener is replaced on every bind, so a recycled row reports the position and user
		// it shows now, not those of its earlier item.
		holder.listItem_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriendsListner.addFriendListner(position,modelUser);
			}
		});
		
		String imageUrlString =modelUser.getAvatarBig();
		if (!CommonUtil.isEmpty(imageUrlString)) {
			imageLoader.displayImage(imageUrlString, holder.listItem_image,options);
		} else {
			// The default icon also replaces any avatar left on a recycled row.
			holder.listItem_image.setImageResource(R.drawable.default_icon);
		}
	} 
	  
}
