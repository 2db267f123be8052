/*
 * Same rows and letter headers as AdressListSrcollAdapter, except that the points text is visible
 * on every row.
 */
package com.cyletec.gift.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyletec.gift.R;
import com.cyletec.gift.bean.ModelUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 奖励页的好友列表：与 AdressListSrcollAdapter 一样分组，每一行总是显示在该好友那里的福利点
 */
public class JiangliListSrcollAdapter extends AdressListSrcollAdapter {

	public JiangliListSrcollAdapter(Context context, ArrayList<ModelUser> users, DisplayImageOptions options) {
		super(context, users, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Runs after the parent has hidden the points for values of 0 or less, so those rows show
		// the label with their value too.
		view.findViewById(R.id.contact_fulidian).setVisibility(View.VISIBLE);
		return view;
	}
}
