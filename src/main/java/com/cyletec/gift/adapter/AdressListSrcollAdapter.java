/*
 * Adapter for a sticky-header friend list. Rows show the name, the avatar and, when it is
 * positive, getFulidian. A header id is the first character of the user's name_pinyin, so a new
 * header appears wherever that character changes between neighbouring rows. The list must be
 * sorted by that character to give one header per letter.
 */
package com.cyletec.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletec.gift.R;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.customview.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 好友列表：按名字拼音的首字母分组（列表已由 ContactSort 排好序），组标题是该字母；
 * 在好友那里有福利点时一并显示
 */
public class AdressListSrcollAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private final ArrayList<ModelUser> users;
	private final LayoutInflater inflater;
	private final DisplayImageOptions options;

	public AdressListSrcollAdapter(Context context, ArrayList<ModelUser> users, DisplayImageOptions options) {
		this.users = users;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every field below is set on each call to keep the previous
		// user's data from showing.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.address_contact_child, parent, false);
		ModelUser user = users.get(position);
		((TextView) view.findViewById(R.id.tv_contact_username)).setText(user.getRealname());
		// the points the signed-in user holds in this friend's shop, when there are any
		TextView points = (TextView) view.findViewById(R.id.contact_fulidian);
		points.setText(view.getContext().getString(R.string.text_fulidian) + user.getFulidian());
		// Visibility is set on every call because a recycled row may carry the other state;
		// JiangliListSrcollAdapter overrides it afterwards.
		points.setVisibility(user.getFulidian() > 0 ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(user.getAvatarBig(), (ImageView) view.findViewById(R.id.u_icon), options);
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.flist_header, parent, false);
		((TextView) view.findViewById(R.id.text1)).setText(String.valueOf((char) getHeaderId(position)));
		return view;
	}

	/** 拼音首字母 */
	@Override
	public long getHeaderId(int position) {
		// name_pinyin must be non-empty, because charAt(0) throws on an empty string.
		return users.get(position).getName_pinyin().charAt(0);
	}
}
