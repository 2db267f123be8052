/*
 * A side-menu row that inflates residemenu_item1 into itself and sets an icon, a title and a user
 * name. Constructors with a String title use tag to pick one of two layout sections. The
 * constructor given uIcon also fetches the user's picture through Universal Image Loader, drawn
 * with rounded corners. The setters update single fields later through the views found in
 * initViews.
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

public class ResideMenuItem1 extends LinearLayout {
	private RelativeLayout frist_reside;
	/**
	 * Instance fields, so each item starts with them null and initImageLoader creates them once
	 * per item.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions myOptions;
	private LinearLayout second_reside;
	private ImageView iv_icon;
	private ImageView my_img;
	private TextView my_name;
	private TextView tv_title;

	public ResideMenuItem1(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * tag is unused here. Both sections keep the visibility set in the layout, and my_img is not
	 * filled.
	 */
	public ResideMenuItem1(Context context, int icon, int title, int tag,
			String uName) {
		super(context);
		initViews(context);
		iv_icon.setImageResource(icon);
		tv_title.setText(title);
		my_name.setText(uName);
	}

	public ResideMenuItem1(Context context, int icon, String title, int tag,
			String uName, String uIcon) {
		super(context);
		initViews(context);
		iv_icon.setImageResource(icon);
		tv_title.setText(title);
		my_name.setText(uName);
		// If uIcon is empty by CommonUtil.isEmpty, my_img shows the icon resource instead of a
		// loaded picture.
		if (!CommonUtil.isEmpty(uIcon)) {
			imageLoader.displayImage(uIcon, my_img, myOptions);
		} else {
			my_img.setImageResource(icon);
		}

		// A tag greater than zero makes second_reside visible and frist_reside gone. Otherwise the
		// reverse applies. Example: tag 2 shows the second section, tag 0 the first.
		if (tag > 0) {
			second_reside.setVisibility(VISIBLE);
			frist_reside.setVisibility(GONE);
		} else {
			second_reside.setVisibility(GONE);
			frist_reside.setVisibility(VISIBLE);
		}
	}

	public ResideMenuItem1(Context context, int icon, String title, int tag,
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
	 * default_icon stands in while loading, for an empty URI and on failure. Images are cached in
	 * memory and on disc and rounded with a corner radius of 180.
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
					.displayer(new RoundedBitmapDisplayer(180)).build();
		}
	}

	/**
	 * The loader is set up before the layout is inflated, so imageLoader and myOptions are ready
	 * for the constructors and setUicon.
	 */
	private void initViews(Context context) {
		initImageLoader(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.residemenu_item1, this);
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
	 * uicon goes to the loader without the emptiness check the uIcon constructor does. An empty or
	 * missing URI shows default_icon through the empty-URI option.
	 */
	public void setUicon(String uicon) {
		imageLoader.displayImage(uicon, my_img, myOptions);
	}
}
