/*
 * Shows a grid of users a medal can be sent to and reports taps back through SendMedalListner. The
 * constructor takes the ImageLoader singleton and initializes it with a default configuration.
 * Rows load avatars through it using the display options the caller supplies. The list is held by
 * reference; update, updateItem, deleteItem and add change it and then call notifyDataSetChanged
 * so the grid redraws. Rows are filled by fillData, which picks an image and attaches a click
 * handler that either plays a ring animation before calling back or calls back at once.
 */
package com.cyletec.gift.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyletec.gift.R;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.listner.SendMedalListner;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays") 
public class SendMedalUlistAdapter extends BaseAdapter {
	private ArrayList<ModelUser> productDatas;
	private LayoutInflater mInflater;
	Context context;
	SendMedalListner sendMedalListner;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public SendMedalUlistAdapter(Context context,ArrayList<ModelUser> productDatas, 
			                                     DisplayImageOptions options,
			                                     SendMedalListner sendMedalListner) {
		this.options = options;
		this.context = context;
		this.productDatas = productDatas;
		this.sendMedalListner = sendMedalListner;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
 
	/**
	 * Replaces the whole list when datas is not null. A null list leaves the current one in place
	 * and triggers no redraw.
	 */
	public void update(ArrayList<ModelUser> datas, int myGold) {
		if (null != datas) {
			productDatas = datas;
			notifyDataSetChanged();
		}
	}

	/**
	 * position must lie inside the list, or ArrayList throws IndexOutOfBoundsException. A null
	 * item is ignored and nothing redraws.
	 */
	public void updateItem(ModelUser productData, int position) {
		if (null != productData) {
			productDatas.set(position, productData);
			notifyDataSetChanged();
		}
	}

	/**
	 * Removing shifts every later item up one position, so a listener's position no longer matches
	 * until the grid redraws.
	 */
	public void deleteItem(int position) {
		productDatas.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Inserts at the front, so every existing item moves down one position. This matters because
	 * the click handling below depends on position.
	 */
	public void add(ModelUser data) {
		productDatas.add(0, data);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ModelUser productData = (ModelUser) getItem(position);
		CollectHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_sendmedal_grid, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CollectHolder) convertView.getTag();
		}
		fillData(holder, productData,position);
		return convertView;
	}
	
    private void fillData(final CollectHolder holder, final ModelUser modelUser,final int position) {
		
		// Two mid values pick fixed drawables instead of an avatar: 2000 shows send2friend and
		// 2001 shows send2friendlist. Any other user loads avatarBig, or default_icon when that
		// URL is empty.
		if (modelUser.getMid() == 2000) {
			holder.listItem_image.setImageResource(R.drawable.send2friend);
		}else if (modelUser.getMid() == 2001) {
			holder.listItem_image.setImageResource(R.drawable.send2friendlist);
		}else {
			String imageUrlString = modelUser.getAvatarBig();
			if (!CommonUtil.isEmpty(imageUrlString)) {
				imageLoader.displayImage(imageUrlString, holder.listItem_image, options);
			}else {
				holder.listItem_image.setImageResource(R.drawable.default_icon);
			}
		}
		
		
		holder.listItem_name.setText(modelUser.getRealname());
		// A new listener is attached on every bind, capturing this call's position and user, so a
		// reused view reports the item it currently shows.
		holder.listItem_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions 0 and 1 call back at once. From position 2 on, the ring is shown, the
				// tip animation plays on it, and the callback fires only in onAnimationEnd after
				// the ring is hidden again. For example, after add the new item sits at position 0
				// and gets the immediate callback.
				if (position>1) {
					holder.ivLeftRing.setVisibility(View.VISIBLE);
					Animation operatingAnim = AnimationUtils.loadAnimation(context,
							R.anim.tip);
					operatingAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							holder.ivLeftRing.setVisibility(View.INVISIBLE);
							sendMedalListner.sendMedalListner(position,modelUser);
						}
					});
					LinearInterpolator lin = new LinearInterpolator();
					operatingAnim.setInterpolator(lin);
					if (operatingAnim != null) {
						holder.ivLeftRing.startAnimation(operatingAnim);
					}
				}else {
					sendMedalListner.sendMedalListner(position,modelUser);
				}
			}
		});
    }

	/**
	 * Caches the avatar image, the name and the ring overlay that the click animation shows and
	 * hides.
	 */
	class CollectHolder {
		ImageView listItem_image;
		TextView listItem_name;
		ImageView ivLeftRing;
		
		public CollectHolder(View root) {
			listItem_image = (ImageView) root.findViewById(R.id.listItem_image);
			ivLeftRing = (ImageView) root.findViewById(R.id.ivLeftRing);
			listItem_name = (TextView) root.findViewById(R.id.listItem_name);
		}
	}
}
