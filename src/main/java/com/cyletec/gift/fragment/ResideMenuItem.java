/*
 * A side-menu row that inflates residemenu_item into itself and fills an icon, a title and a user
 * name. Constructors that take a String title use tag to choose which of two layout sections is
 * visible. The one that also takes uIcon loads the user's picture through Universal Image Loader
 * with rounded corners. The setters change single fields after construction, using the views found
 * in initViews.
 */
package com.cyletec.gift.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cyletec.gift.R;
import com.cyletec.gift.utils.CommonUtil;

public class ResideMenuItem extends LinearLayout {
	private RelativeLayout frist_reside;
	/**
	 * Instance fields, so each item finds them null in initImageLoader and builds them once.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions myOptions;
	private LinearLayout second_reside;
	private ImageView iv_icon;
	private ImageView my_img;
	private TextView my_name;
	private TextView tv_title;

	public ResideMenuItem(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * This constructor ignores tag, leaves both sections as the layout declares them and loads no
	 * user picture.
	 */
	public ResideMenuItem(Context context, int icon, int title, int tag,
			String uName) {
		super(context);
		initViews(context);
		iv_icon.setImageResource(icon);
		tv_title.setText(title);
		my_name.setText(uName);
	}

	public ResideMenuItem(Context context, int icon, String title, int tag,
			String uName, String uIcon) {
		super(context);
		initViews(context);
		iv_icon.setImageResource(icon);
		tv_title.setText(title);
		my_name.setText(uName);
		// An empty uIcon, as judged by CommonUtil.isEmpty, puts the same icon resource into my_img
		// instead of loading a picture.
		if (!CommonUtil.isEmpty(uIcon)) {
			imageLoader.displayImage(uIcon, my_img, myOptions);
		} else {
			my_img.setImageResource(icon);
		}
		// A tag above zero shows second_reside and hides frist_reside. Zero or a negative tag does
		// the opposite. Example: tag 1 shows the second section, tag 0 the first.
		if (tag > 0) {
			second_reside.setVisibility(VISIBLE);
			frist_reside.setVisibility(GONE);
		} else {
			second_reside.setVisibility(GONE);
			frist_reside.setVisibility(VISIBLE);
		}
	}

	public ResideMenuItem(Context context, int icon, String title, int tag,
			String uName) {
		super(context);
		initViews(context);
		iv_icon.setImageResource(icon);
		tv_title.setText(title);
		my_name.setText(uName);
		if (tag > 0) {
			second_reside.setVisibility(VISIBLE);
			frist_reside.setVisibility(GONE);
		} else {
			second_reside.setVisibility(GONE);
			frist_reside.setVisibility(VISIBLE);
		}
	}

	/**
	 * default_icon is used while loading, for an empty URI and on failure. Images are cached in
	 * memory and on disc and drawn with a corner radius of 90.
	 */
	private void initImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		if (myOptions == null) {
			myOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(90)).build();
		}
	}

	/**
	 * initImageLoader runs first, so constructors and setUicon can use imageLoader and myOptions
	 * as soon as initViews returns.
	 */
	private void initViews(Context context) {

		initImageLoader(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.residemenu_item, this);
		frist_reside = (RelativeLayout) findViewById(R.id.frist_reside);
		second_reside = (LinearLayout) findViewById(R.id.second_reside);
		my_img = (ImageView) findViewById(R.id.my_img);
		my_name = (TextView) findViewById(R.id.my_name);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	public void setIcon(int icon) {
		iv_icon.setImageResource(icon);
	}

	public void setColor(int colors) {
		tv_title.setTextColor(colors);
	}

	public void setTitle(int title) {
		tv_title.setText(title);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setName(String name) {
		my_name.setText(name);
		invalidate();
		this.postInvalidate();
	}

	/**
	 * No emptiness check is made here. An empty or missing URI falls to the loader's empty-URI
	 * placeholder, default_icon.
	 */
	public void setUicon(String uicon) {
		imageLoader.displayImage(uicon, my_img, myOptions);
	}
}
