/*
 * Shows the user's tasks in a list, one row per Task, with the sender's avatar, name and time, the
 * task content and description, a cover image and a status button. The adapter reads and edits the
 * caller's ArrayList in place, and every mutator calls notifyDataSetChanged so the list redraws.
 * getView reuses recycled rows through a CollectHolder kept in the view tag and hands each row to
 * fillData. fillData binds the fields and maps the task status to a label and style. Taps on the
 * status button go to the TaskStateClickListner given at construction.
 */
package com.cyletec.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyletec.gift.R;
import com.cyletec.gift.bean.Task;
import com.cyletec.gift.listener.TaskStateClickListner;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 我的任务列表适配器
 * 
 */
@SuppressLint("UseSparseArrays")
public class MyTaskListAdapter extends BaseAdapter{
	  /**
	   * Used for the cover image; roudOptions is used for the sender's avatar.
	   */
	  DisplayImageOptions options;
	  DisplayImageOptions roudOptions;
	  Context context;
	  TaskStateClickListner stateClickListner;
	  private ArrayList<Task> productDatas;
	  private LayoutInflater mInflater;
	  ImageLoader imageLoader;
	 public MyTaskListAdapter(Context context, ArrayList<Task> productDatas,
			 DisplayImageOptions roudOptions,
			 DisplayImageOptions options,TaskStateClickListner stateClickListner) {
		 this.options=options;
		 this.roudOptions=roudOptions;
	    this.context = context;
	    this.stateClickListner=stateClickListner;
	    this.productDatas = productDatas;
	    mInflater = LayoutInflater.from(context);
	    // The loader is a shared singleton, and each adapter built here initialises it with the
	    // default configuration made from context.
	    imageLoader = ImageLoader.getInstance();
	    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Replaces the task at position in place. A null task is ignored, and position must be inside
	 * the list or ArrayList.set throws.
	 */
	public void updateItem(Task productData, int position) {
		if (productData != null) {
			productDatas.set(position, productData);
			notifyDataSetChanged();
		}
	}

	/**
	 * position must be a valid index; the rows below it move up one.
	 */
	public void deleteItem(int position) {
		productDatas.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * New tasks go to the top, so every existing row moves down one position.
	 */
	public void add(Task data) {
		productDatas.add(0, data);
		notifyDataSetChanged();
	}

	/**
	 * Use after the list from getDataList was changed from outside, so the rows redraw.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	public ArrayList<Task> getDataList() {
		// This is the live list, not a copy, so edits made through it show only after refresh.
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
		// The id is the position, so a row's id changes when rows are inserted or removed above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Task productData = (Task) getItem(position);
		CollectHolder holder = null;
		// Child views are inflated and looked up only for a new row; a recycled row already
		// carries its holder in the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_list_mytask_item, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (CollectHolder) convertView.getTag();
		}
		fillData(holder, productData, position);
		return convertView;
	}

	@SuppressLint("NewApi")
	private void fillData(CollectHolder holder, final Task task, final int position) {
		String imageUrlString=task.getAvatar_url();
		// An empty URL falls back to the default icon, which also stops a recycled row from
		// keeping the previous avatar.
		if (!CommonUtil.isEmpty(imageUrlString)) {
			imageLoader.displayImage(imageUrlString, holder.img_send_uicon,roudOptions);
		}
		else
		{
			holder.img_send_uicon.setImageResource(R.drawable.default_icon);
		}
		holder.text_send_uname.setText(task.getUsername());
		holder.text_send_time.setText(task.getCreate_time());
		holder.text_task_content.setText(task.getContent());
		holder.text_task_des.setText(task.getDes());
		//设置背景的颜色drawable
		Resources resource = context.getResources();
		Drawable shape_confirm = resource.getDrawable(R.drawable.shape_confirm);
		ColorStateList confirmColor = resource.getColorStateList(R.color.confirm_font);
		
		Drawable shape_unconfirm = resource.getDrawable(R.drawable.shape_deal_task);
		ColorStateList unconfirmColor = resource.getColorStateList(R.color.title_splite);
		//先默认背景
		holder.text_deal_task.setTextColor(unconfirmColor);
		// The reset is needed because a recycled row may still carry the confirm style from a
		// status 2 task; only case 2 switches back to it.
		holder.rel_deal_task.setBackground(shape_unconfirm);
		
        int state=task.getStatus();
        String stateString="";
		// Statuses 0 to 4 show the button with their own label, and 2 also gets the confirm style.
		// Status 5 hides the button. Any other value leaves the label empty.
		switch (state) {
		case 0:
			holder.rel_deal_task.setVisibility(View.VISIBLE);
			stateString=context.getString(R.string.task_state_0);
			break;
		case 1:
			holder.rel_deal_task.setVisibility(View.VISIBLE);
			stateString=context.getString(R.string.task_state_1);
			break;
		case 2:
			holder.rel_deal_task.setVisibility(View.VISIBLE);
			stateString=context.getString(R.string.task_state_2);
			
			holder.text_deal_task.setTextColor(confirmColor);
	        holder.rel_deal_task.setBackground(shape_confirm);
			break;
		case 3:
			holder.rel_deal_task.setVisibility(View.VISIBLE);
			stateString=context.getString(R.string.task_state_3);
			break;
		case 4:
			holder.rel_deal_task.setVisibility(View.VISIBLE);
			stateString=context.getString(R.string.task_state_4);
			break;
		case 5:
			holder.rel_deal_task.setVisibility(View.GONE);
			stateString=context.getString(R.string.task_state_5);
			break;	
		}
		holder.text_deal_task.setText(stateString);
		//请求图片
		String cover=task.getReward_cover();
		// A missing cover shows the square default image instead of an image left over from a
		// recycled row.
		if (!CommonUtil.isEmpty(cover)) {
			imageLoader.displayImage(cover, holder.img_task_cover,options);
		}
		else
		{
			holder.img_task_cover.setImageResource(R.drawable.default_square_icon);
		}
		// A new listener is made on each fill and captures this row's position, task and status,
		// so a recycled view never reports the row it showed before.
		holder.rel_deal_task.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				stateClickListner.taskStateClickListner(position,task, state);
			}
		});

	}

	/**
	 * Holds the child views of one row, so findViewById runs once per inflated view rather than on
	 * every fill.
	 */
	class CollectHolder{
		 ImageView img_send_uicon;
		 TextView text_send_uname;
		 TextView text_send_time;
		 RelativeLayout rel_deal_task;
		 TextView text_deal_task;
		 ImageView img_task_cover;
		 TextView text_task_content;
		 TextView text_task_des;
		public CollectHolder(View root) {
			img_send_uicon = (ImageView) root.findViewById(R.id.img_send_uicon);
			text_send_uname= (TextView) root.findViewById(R.id.text_send_uname);
			text_send_time= (TextView) root.findViewById(R.id.text_send_time);
			rel_deal_task= (RelativeLayout) root.findViewById(R.id.rel_deal_task);
			text_deal_task= (TextView) root.findViewById(R.id.text_deal_task);
			img_task_cover= (ImageView) root.findViewById(R.id.img_task_cover);
			text_task_content= (TextView) root.findViewById(R.id.text_task_content);
			text_task_des= (TextView) root.findViewById(R.id.text_task_des);
		}
	}
}
