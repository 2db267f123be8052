/*
 * Lists the user's messages, one row per NotifyData, each with the sender's avatar, a title led by
 * the sender's name in blue, the content and the time. Some messages also get a confirm button.
 * Like a plain list adapter, it edits the caller's ArrayList in place and calls
 * notifyDataSetChanged after each change. getView reuses rows through a CollectHolder in the view
 * tag and passes them to fillData. The message's action string decides whether the confirm button
 * shows, and is_action decides whether it reads as already confirmed; taps go to the
 * ConfirmFinishTaskListner.
 */
package com.cyletec.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.cyletec.gift.bean.NotifyData;
import com.cyletec.gift.listener.ConfirmFinishTaskListner;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 用户消息适配器
 * 
 */
@SuppressLint("UseSparseArrays")
public class NotifyAdapter extends BaseAdapter{
	  DisplayImageOptions options;
	  Context context;
	  ConfirmFinishTaskListner confirmTaskListner;
	  private ArrayList<NotifyData> productDatas;
	  private LayoutInflater mInflater;
	  ImageLoader imageLoader;
	 public NotifyAdapter(Context context, ArrayList<NotifyData> productDatas, DisplayImageOptions options,ConfirmFinishTaskListner confirmTaskListner) {
		 this.options=options;
	    this.context = context;
	    this.productDatas = productDatas;
	    this.confirmTaskListner=confirmTaskListner;
	    mInflater = LayoutInflater.from(context);
	    // The loader is a shared singleton, and each adapter built here initialises it with the
	    // default configuration made from context.
	    imageLoader = ImageLoader.getInstance();
	    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	 /**
	  * Swaps in a new backing list and redraws; a null list keeps the current one.
	  */
	 public void update(ArrayList<NotifyData> datas,int myGold) {
			if (datas != null) {
				productDatas = datas;
				notifyDataSetChanged();
			}
	}
	/**
	 * Replaces the message at position in place. A null message is ignored, and position must be
	 * inside the list.
	 */
	public void updateItem(NotifyData productData, int position) {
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
	 * New messages go to the top, so every existing row moves down one position.
	 */
	public void add(NotifyData data) {
		productDatas.add(0, data);
		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public ArrayList<NotifyData> getDataList() {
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
		// The id is the position, so it changes when rows are inserted or removed above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NotifyData productData = (NotifyData) getItem(position);
		CollectHolder holder = null;
		// Child views are inflated only for a new row; a recycled row reuses the holder stored in
		// its tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_notify_item, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (CollectHolder) convertView.getTag();
		}
		fillData(holder, productData, position);
		return convertView;
	}

	@SuppressLint("NewApi")
	private void fillData(CollectHolder holder, final NotifyData notifyData, final int position) {
		
		String unameString=notifyData.getSend_username();
		String title=notifyData.getTitle();
		// The span covers only the first unameString.length() characters. With a 4-character name,
		// characters 0 to 3 turn blue and the title after them keeps the default colour.
		ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.rgb(2, 139, 255));
		SpannableStringBuilder builder = new SpannableStringBuilder(unameString+title);
		builder.setSpan(nameSpan, 0, unameString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.notify_item_title.setText(builder);
		//设置确认按钮
	    String action=notifyData.getAction();
	    // An action of "wu" hides the button and "queren" shows it. Any other action leaves the
	    // button's visibility as it already is.
	    if (action.equals("wu")) {
	    	holder.notify_item_confirm.setVisibility(View.GONE);
		}
	    else if (action.equals("queren")) {
			holder.notify_item_confirm.setVisibility(View.VISIBLE);//确认按钮
			// The confirm and unconfirm drawables and colours are loaded only when the button is
			// shown.
			Resources resource = context.getResources();
			Drawable shape_confirm = resource.getDrawable(R.drawable.shape_confirm);
			Drawable shape_unconfirm = resource.getDrawable(R.drawable.shape_unconfirm);
			ColorStateList unconfirmColor = resource.getColorStateList(R.color.title_splite);
			ColorStateList confirmColor = resource.getColorStateList(R.color.confirm_font);
			
		    // Bound on each fill, so the callback receives this row's position and message. It is
		    // set before the clickable state below, since setting a listener makes a view clickable.
		    holder.notify_item_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmTaskListner.confirmTaskListner(position, notifyData);
				}
			});
			int isaction=notifyData.getIs_action();
			// is_action above zero, for example 1, marks the message as confirmed, so the button
			// becomes unclickable and takes the confirm style. Zero or below makes it clickable
			// again with the unconfirmed style, which a recycled row needs after showing a
			// confirmed message.
			if (isaction>0) {
				holder.notify_item_confirm.setClickable(false);
			    holder.notify_item_confirm.setText(context.getText(R.string.confirm_text_yet));//已确认
			    holder.notify_item_confirm.setTextColor(confirmColor);
			    holder.notify_item_confirm.setBackground(shape_confirm);
			}else {
				holder.notify_item_confirm.setBackground(shape_unconfirm);
				holder.notify_item_confirm.setClickable(true);
			    holder.notify_item_confirm.setText(context.getText(R.string.confirm_text));
			    holder.notify_item_confirm.setTextColor(unconfirmColor);
		    }
		}
		holder.notify_item_content.setText(notifyData.getContent());
		holder.notify_item_time.setText(notifyData.getCreate_time());
		String imageUrlString=notifyData.getSend_avatar_url();
		// An empty avatar URL shows the default icon, so a recycled row does not keep the previous
		// sender's picture.
		if (!CommonUtil.isEmpty(imageUrlString)) {
			imageLoader.displayImage(imageUrlString, holder.notify_item_image,options);
		}
		else
		{
			holder.notify_item_image.setImageResource(R.drawable.default_icon);
		}
	}
	  /**
	   * Holds the child views of one message row so that findViewById runs once per inflated view.
	   */
	  class CollectHolder{
		 
		 ImageView notify_item_image;
		 TextView notify_item_title;
		 TextView notify_item_content;
		 TextView notify_item_time;
		 TextView notify_item_confirm;
		 
		public CollectHolder(View root) {
			notify_item_image = (ImageView) root.findViewById(R.id.notify_item_image);
			notify_item_title = (TextView) root.findViewById(R.id.notify_item_title);
			notify_item_content = (TextView) root.findViewById(R.id.notify_item_content);
			notify_item_time = (TextView) root.findViewById(R.id.notify_item_time);
			notify_item_confirm = (TextView) root.findViewById(R.id.notify_item_confirm);
		}
	}
}
