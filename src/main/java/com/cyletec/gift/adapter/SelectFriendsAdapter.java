/*
 * Lists friends as checkable rows, each with a large avatar, a real name and a checkbox, for
 * choosing whom to send a task to. The adapter keeps the caller's ArrayList together with
 * isSelected, a map from row index to checked state that fillData reads for each checkbox. The
 * constructor sets every row to false, and add shifts entries so the keys follow the list
 * positions. setOnlyData keeps a single row checked, and clearSelect unchecks all.
 */
package com.cyletec.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyletec.gift.R;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布任务好友选择列表适配器
 * 
 */
@SuppressLint("UseSparseArrays")
public class SelectFriendsAdapter extends BaseAdapter{
	  DisplayImageOptions options;
	  Context context;
	  private ArrayList<ModelUser> productDatas;
	  private LayoutInflater mInflater;
	  ImageLoader imageLoader;
	  /**
	   * The keys are row indexes 0 to size-1. The map is public and can be replaced through
	   * setIsSelected.
	   */
	  public HashMap<Integer,Boolean> isSelected;/**用于放置复选框的选择状态**/ 
	 public SelectFriendsAdapter(Context context, ArrayList<ModelUser> productDatas, DisplayImageOptions options) {
		 this.options=options;
	    this.context = context;
	    this.productDatas = productDatas;
	    mInflater = LayoutInflater.from(context);
	    imageLoader = ImageLoader.getInstance();
	    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	    isSelected=new HashMap<Integer, Boolean>();/*对isSelected初始化**/ 
	    initDate();
	}
	/**
	 * Must run after productDatas is set, because it makes one false entry per initial row.
	 */
	private void initDate() {
	    for(int i = 0; i < productDatas.size(); i++){//遍历map集合，给每个元素赋初始值为false
	    	getIsSelected().put(i, false); 
	    } 
	}

	public void setOnlyData(int position){//将遍历到的有关联的那个对象----选中
		// The loop covers only existing keys, so an out-of-range position unchecks everyone. With
		// 4 rows and position 2, the map becomes {false, false, true, false}. There is no
		// notifyDataSetChanged here, so the caller redraws.
		for(int i = 0; i < isSelected.size(); i++){   
            if(i == position){    //此处与itme相等的状态为true     
            	getIsSelected().put(i, true);     
            }else{     
            	getIsSelected().put(i, false);  
            }   
        }  
	}
	public HashMap<Integer, Boolean> getIsSelected() {//返回isSelected 
			return isSelected;
	}
	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			this.isSelected = isSelected;
	}
	 /**
	  * Only the list is swapped; isSelected must already hold an entry for every index of the new
	  * list before the next redraw.
	  */
	 public void update(ArrayList<ModelUser> datas) {
			if (datas != null) {
				productDatas = datas;
				notifyDataSetChanged();
			}
	}
	/**
	 * The item goes to the front, unchecked; every other row moves down one with its selection state.
	 */
	public void add(ModelUser data) {
		productDatas.add(0, data);
		// The loop counts down so that each entry is read before it is overwritten. Example:
		// {0:true, 1:false} becomes size 3 with {0:false, 1:true, 2:false}.
		for(int i = productDatas.size() - 1; i > 0; i--){
			getIsSelected().put(i, getIsSelected().get(i - 1));
		}
		getIsSelected().put(0, false);
		notifyDataSetChanged();
	}
	  /**清除状态**/
	public void clearSelect(){
		// Only existing keys are reset; the map size is unchanged.
		for(int i = 0; i < isSelected.size(); i++){
			getIsSelected().put(i, false); 
		}
		notifyDataSetChanged();
	}
	public void refresh() {
		notifyDataSetChanged();
	}

	public ArrayList<ModelUser> getDataList() {
		return productDatas;
	}

	@Override
	public int getCount() {
		return productDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return productDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ModelUser modelUser = (ModelUser) getItem(position);
		CollectHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_select_f_item, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (CollectHolder) convertView.getTag();
		}
		fillData(holder, modelUser, position);
		return convertView;
	}

	private void fillData(CollectHolder holder, final ModelUser modelUser, final int position) {
		String imageUrlString=modelUser.getAvatarBig();
		if (!CommonUtil.isEmpty(imageUrlString)) {
		  imageLoader.displayImage(imageUrlString, holder.ant_uIcon,options);
		}
		else
		{
			holder.ant_uIcon.setImageResource(R.drawable.default_icon);
		}
		holder.ant_uname.setText(modelUser.getRealname());
		// The Boolean is unboxed, so every drawn position needs a map entry.
		holder.ant_checkBox.setChecked(isSelected.get(position));
        
	}
     class CollectHolder{
		 ImageView ant_uIcon;
		 TextView ant_uname;
		 CheckBox ant_checkBox;
		public CollectHolder(View root) {
			ant_uIcon = (ImageView) root.findViewById(R.id.ant_list_icon);
			ant_uname= (TextView) root.findViewById(R.id.ant_u_name);
			ant_checkBox= (CheckBox) root.findViewById(R.id.ant_checkBox);
		}
	}
}
