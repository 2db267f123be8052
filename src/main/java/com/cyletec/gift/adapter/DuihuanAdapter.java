/*
 * Binds ShopProductInfo items to adapter_duihuan_item rows, showing the description, the
 * getFuli_dian value, a type icon, and either the text_duihuan button or a text_duihuan_cannot
 * message. The product list is kept by reference: updateItem, deleteItem and add edit it in place
 * and then call notifyDataSetChanged, while update swaps in a new list. setCanDuihuan writes one
 * value into every item but does not redraw, so refresh() or another notifying call must follow
 * before rows show the change. A tap on text_duihuan reports the row's position and item to the
 * DuihuanProductListner.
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
import com.cyletec.gift.bean.ShopProductInfo;
import com.cyletec.gift.listner.DuihuanProductListner;

import java.util.ArrayList;

/**
 * 
 * @info 兑换礼物页面
 */
@SuppressLint("UseSparseArrays")
public class DuihuanAdapter extends BaseAdapter {
	private ArrayList<ShopProductInfo> productDatas;
	private LayoutInflater mInflater;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	Context context;
	DuihuanProductListner productListner;

	/**
	 * Initialises the process-wide ImageLoader singleton with the default configuration for this
	 * context.
	 */
	public DuihuanAdapter(Context context, ArrayList<ShopProductInfo> productDatas, DisplayImageOptions options, DuihuanProductListner productListner) {
		this.options = options;
		this.context = context;
		this.productDatas = productDatas;
		this.productListner = productListner;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * A null list is ignored, and the current list and rows stay as they were.
	 */
	public void update(ArrayList<ShopProductInfo> datas, int myGold) {

		if (datas != null) {

			this.productDatas = datas;

			notifyDataSetChanged();
		}
	}

	/**
	 * The position must be within 0..size-1 or ArrayList.set throws IndexOutOfBoundsException. A
	 * null item is ignored without any redraw.
	 */
	public void updateItem(ShopProductInfo productData, int position) {
		if (productData != null) {
			productDatas.set(position, productData);
			notifyDataSetChanged();
		}
	}

	/**
	 * Later items shift down by one, so any position a caller saved after this index now points
	 * one item further on.
	 */
	public void deleteItem(int position) {
		productDatas.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Inserts at index 0, so the new item is drawn first and every existing item's position, and
	 * so its getItemId, grows by one.
	 */
	public void add(ShopProductInfo data) {

		productDatas.add(0, data);

		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @Description 获得当前数据集合
	 * @return
	 */
	public ArrayList<ShopProductInfo> getDataList() {
		// Returns the live list; changes made through it skip notifyDataSetChanged until refresh()
		// is called.
		return productDatas;
	}

	/**
	 * Gives every item the same can_duihuan value, does nothing on an empty list, and triggers no
	 * redraw.
	 */
	public void setCanDuihuan(int canDuihuan) {
		if (productDatas.size() > 0) {
			for (int i = 0; i < productDatas.size(); i++) {
				ShopProductInfo shopProductInfo = productDatas.get(i);
				shopProductInfo.setCan_duihuan(canDuihuan);

			}
		}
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
		final ShopProductInfo productData = (ShopProductInfo) getItem(position);
		CollectHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_duihuan_item, null);
			holder = new CollectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CollectHolder) convertView.getTag();
		}
		fillData(holder, productData, position);
		return convertView;
	}

	private void fillData(CollectHolder holder, final ShopProductInfo productInfo, final int position) {
		holder.product_name.setText(productInfo.getDescription());
		holder.product_fulidian.setText("" + productInfo.getFuli_dian());
		// A new listener is set on every bind, so a recycled row reports the position and item it
		// currently shows, not the ones it was first built for.
		holder.text_duihuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				productListner.duihuanProductListner(position, productInfo);

			}
		});
		// Equal values count as redeemable. For example, can_duihuan 30 and fuli_dian 50 take the
		// else branch with cha = 20, which is formatted into the text_duihuan_cannot string as its
		// one argument.
		if (productInfo.getCan_duihuan() >= productInfo.getFuli_dian()) {
			holder.text_duihuan_cannot.setVisibility(View.GONE);
			holder.text_duihuan.setVisibility(View.VISIBLE);
		} else {
			holder.text_duihuan_cannot.setVisibility(View.VISIBLE);
			holder.text_duihuan.setVisibility(View.GONE);
			int cha = productInfo.getFuli_dian() - productInfo.getCan_duihuan();
			String title = String.format(context.getString(R.string.text_duihuan_cannot), cha);
			holder.text_duihuan_cannot.setText(title);
		}
		// The type must not be null, since equals is called on it. An unmatched type leaves the
		// icon untouched, so a recycled row keeps the previous row's icon.
		String type = productInfo.getType();
		if (type.equals("liwu")) {
			holder.product_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jl_lw));
		} else if (type.equals("yvle")) {
			holder.product_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jl_yl));
		} else if (type.equals("yundong")) {
			holder.product_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jl_yd));
		} else if (type.equals("meishi")) {
			holder.product_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jl_ms));
		} else if (type.equals("qita")) {
			holder.product_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_jl_qt));
		}

	}

	class CollectHolder {
		ImageView product_icon;
		TextView product_fulidian;
		TextView product_name;
		TextView text_duihuan_cannot;
		TextView text_duihuan;

		public CollectHolder(View root) {
			product_icon = (ImageView) root.findViewById(R.id.product_icon);
			text_duihuan_cannot = (TextView) root.findViewById(R.id.text_duihuan_cannot);
			text_duihuan = (TextView) root.findViewById(R.id.text_duihuan);
			product_fulidian = (TextView) root.findViewById(R.id.product_fulidian);
			product_name = (TextView) root.findViewById(R.id.product_name);
		}
	}

}
