/*
 * Binds ShopProductInfo items to adapter_my_upload_product rows that show the description, the
 * getFuli_dian value and a type icon, with no click handling. The list is held by reference and
 * changed through the same operations as in DuihuanAdapter (update, updateItem, deleteItem, add),
 * each followed by notifyDataSetChanged. getView reuses recycled row views through a CollectHolder
 * tag and hands each one to fillData.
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

import com.cyletec.gift.R;
import com.cyletec.gift.bean.ShopProductInfo;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class MyUploadProductAdapter extends BaseAdapter {
	private ArrayList<ShopProductInfo> productDatas;
	private LayoutInflater mInflater;
	Context context;

	public MyUploadProductAdapter(Context context, ArrayList<ShopProductInfo> productDatas) {

		this.context = context;
		this.productDatas = productDatas;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored, and the current list stays in place.
	 */
	public void update(ArrayList<ShopProductInfo> datas, int myGold) {

		if (datas != null) {

			this.productDatas = datas;

			notifyDataSetChanged();
		}
	}

	/**
	 * The position must be inside the list or ArrayList.set throws. A null item causes no change
	 * and no redraw.
	 */
	public void updateItem(ShopProductInfo productData, int position) {
		if (productData != null) {
			productDatas.set(position, productData);
			notifyDataSetChanged();
		}
	}

	/**
	 * Removing shifts every later item's position down by one.
	 */
	public void deleteItem(int position) {
		productDatas.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Inserting at index 0 puts the new item first and moves every other row down by one position.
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
		// Returns the live list; edits made through it need refresh() before rows redraw.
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
		final ShopProductInfo productData = (ShopProductInfo) getItem(position);
		CollectHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_my_upload_product, null);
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

		// The type must not be null. Types outside the five known strings leave product_icon as
		// the recycled row had it.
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

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class CollectHolder {
		ImageView product_icon;
		TextView product_fulidian;
		TextView product_name;

		public CollectHolder(View root) {
			product_icon = (ImageView) root.findViewById(R.id.product_icon);
			product_fulidian = (TextView) root.findViewById(R.id.product_fulidian);
			product_name = (TextView) root.findViewById(R.id.product_name);
		}
	}

}
