package com.cyletec.gift.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyletec.gift.R;

/**
 * 侧边菜单：盖在界面上的一列菜单项，openMenu 打开，closeMenu 关闭；点菜单外的地方也会关闭
 */
public class ResideMenu1 extends FrameLayout {

	private final LinearLayout itemsView;

	public ResideMenu1(Context context) {
		super(context);
		setBackgroundColor(0x99000000);
		ScrollView scroll = new ScrollView(context);
		scroll.setBackgroundResource(R.color.menu_bg_color1);
		itemsView = new LinearLayout(context);
		itemsView.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(itemsView);
		addView(scroll, new LayoutParams(getResources().getDisplayMetrics().widthPixels * 2 / 3,
				LayoutParams.MATCH_PARENT));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
		setVisibility(GONE);
	}

	/** 盖在 activity 的整个窗口上 */
	public void attachToActivity(Activity activity) {
		((ViewGroup) activity.getWindow().getDecorView()).addView(this,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addMenuItem(View item) {
		itemsView.addView(item);
	}

	/** direction：0 从左边打开 */
	public void openMenu(int direction) {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void closeMenu() {
		setVisibility(GONE);
	}
}
