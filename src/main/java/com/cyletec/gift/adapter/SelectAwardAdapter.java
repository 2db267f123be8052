/*
 * Lists award items as checkable rows, each with a cover image, a description and a checkbox, for
 * choosing items when publishing a task. Besides the caller's ArrayList, the adapter keeps
 * isSelected, a map from row index to checked state, which fillData reads to set each checkbox.
 * The constructor fills the map with false for every row. add, addNewData and delItem shift or
 * reset its entries so that the keys stay in step with list positions. setOnlyData keeps a single
 * row checked, and clearSelect unchecks every row.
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
import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布任务物品选择列表适配器
 * 
 */
@SuppressLint("UseSparseArrays")
public class SelectAwardAdapter extends BaseAdapter{
	  DisplayImageOptions options;
	  Context context;
	  private ArrayList<AwardData> productDatas;
	  private LayoutInflater mInflater;
	  ImageLoader imageLoader;
	  /**
	   * The keys are row indexes 0 to size-1. The map is public and can be replaced through
	   * setIsSelected, so callers may edit it directly.
	   */
	  public HashMap<Integer,Boolean> isSelected;/**用于放置复选框的选择状态**/ 
	 public SelectAwardAdapter(Context context, ArrayList<AwardData> productDatas,
			 DisplayImageOptions options) {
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
	 * Must run after productDatas is set, because it makes one false entry per row present at
	 * construction.
	 */
	private void initDate() {
	    for(int i = 0; i < productDatas.size(); i++){//遍历map集合，给每个元素赋初始值为false
	    	getIsSelected().put(i, false); 
	    } 
	}
	/**
	 * Unlike add, this resets every row to unchecked after inserting at the front, so any earlier
	 * choice is lost.
	 */
	public void addNewData(AwardData awardData) {//添加一条新数据
		productDatas.add(0, awardData);
		for(int i = 0; i < productDatas.size(); i++){//遍历map集合，给每个元素赋初始值为false
	    	getIsSelected().put(i, false); 
	    } 
		notifyDataSetChanged();
	}
	/**
	 * The rows after pos move up one, and their selection states with them.
	 */
	public void delItem(int pos){
		productDatas.remove(pos);
		// Example: with states {0:false, 1:true, 2:false}, delItem(0) leaves size 2. The loop
		// copies key 1 to key 0 and key 2 to key 1, then key 2 is removed, giving {0:true,
		// 1:false}.
		for(int i = pos; i < productDatas.size(); i++){
			getIsSelected().put(i, getIsSelected().get(i + 1));
		}
		getIsSelected().remove(productDatas.size());
		notifyDataSetChanged();
	}
	public void setOnlyData(int position){//将遍历到的有关联的那个对象----选中
		// The loop runs over the map's keys 0 to size-1, so a position outside that range leaves
		// every row unchecked. With 3 rows and position 1, the map becomes {false, true, false}.
		// There is no notifyDataSetChanged here, so the checkboxes change on the next redraw.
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
	  * Only the list is swapped; isSelected must already hold an entry for each index of the new
	  * list before the next redraw.
	  */
	 public void update(ArrayList<AwardData> datas) {
			if (datas != null) {
				productDatas = datas;
				notifyDataSetChanged();
			}
	}
	/**
	 * The item goes to the front, unchecked; every other row moves down one with its selection state.
	 */
	public void add(AwardData data) {
		productDatas.add(0, data);
		// The loop runs from the end so that no entry is overwritten before it is copied. Example:
		// {0:true, 1:false, 2:false} becomes size 4, then keys 3, 2 and 1 take the values of keys
		// 2, 1 and 0, and key 0 is set false, giving {0:false, 1:true, 2:false, 3:false}.
		for(int i = productDatas.size() - 1; i > 0; i--){
			getIsSelected().put(i, getIsSelected().get(i - 1));
		}
		getIsSelected().put(0, false);
		notifyDataSetChanged();
	}
	  /**清除状态**/
	public void clearSelect(){
		// Only existing keys are cleared; the map's size stays the same.
		for(int i = 0; i < isSelected.size(); i++){
			getIsSelected().put(i, false); 
		}
		notifyDataSetChanged();
	}
	public void refresh() {
		notifyDataSetChanged();
	}

	public ArrayList<AwardData> getDataList() {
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
		final AwardData awardData = (AwardData) getItem(position);
		CollectHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_select_jl_item, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (CollectHolder) convertView.getTag();
		}
		fillData(holder, awardData, position);
		return convertView;
	}

	private void fillData(CollectHolder holder, final AwardData awardData, final int position) {
		String imageUrlString=awardData.getCover();
		if (!CommonUtil.isEmpty(imageUrlString)) {
		  imageLoader.displayImage(imageUrlString, holder.ant_uIcon,options);
		}
		else
		{
			holder.ant_uIcon.setImageResource(R.drawable.default_icon);
		}
		holder.ant_uname.setText(awardData.getDescription());
		// The value is unboxed, so there must be a map entry for every position that is drawn.
		holder.ant_checkBox.setChecked(isSelected.get(position));
        
	}
     /**
      * Holds the icon, name and checkbox views of one row so they are looked up once per inflated
      * view.
      */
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
