package com.cyletec.gift.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.data.DIConstServer;
import com.cyletec.gift.listener.PollingService;
import com.cyletec.gift.utils.AppManager;
import com.cyletec.gift.utils.PollingUtils;

/**
 * 首页：侧边菜单（第一行是当前用户的名字和头像），选中一行就显示对应的界面并关闭菜单；
 * 并开始轮询待办数
 */
public class Main1 extends FragmentActivity {

	private ResideMenu1 resideMenu;
	private ResideMenuItem1 userItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_main1);
		resideMenu = new ResideMenu1(this);
		resideMenu.attachToActivity(this);
		ModelUser user = Data.getUserData();
		userItem = new ResideMenuItem1(this, R.drawable.default_icon, "", 0, user.getRealname(),
				user.getAvatarBig());
		onChoose(userItem, new UCenterFragment1(resideMenu, this));
		Fragment first = addItem(R.drawable.gongzuoqu_icon, R.string.menu_gongzuoqu, new GongzuoquFragment1(resideMenu));
		addItem(R.drawable.menu_jiangli, R.string.menu_jiangli, new JiangliFragment1(resideMenu));
		addItem(R.drawable.menu_medal, R.string.menu_medal, new MyMedalFragment1(resideMenu));
		addItem(R.drawable.menu_paihang, R.string.menu_paihang, new PaihangFragment1(resideMenu));
		addItem(R.drawable.menu_feedback, R.string.text_feedback, new FeedBackFragment(resideMenu));
		show(first);
		PollingUtils.startPollingService(this, DIConstServer.UNREADTIME, PollingService.class,
				PollingService.ACTION);
	}

	private Fragment addItem(int icon, int title, Fragment fragment) {
		return onChoose(new ResideMenuItem1(this, icon, getString(title), 1, ""), fragment);
	}

	/** 菜单加上这一行，选中它时显示 fragment */
	private Fragment onChoose(ResideMenuItem1 item, final Fragment fragment) {
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(fragment);
				resideMenu.closeMenu();
			}
		});
		resideMenu.addMenuItem(item);
		return fragment;
	}

	private void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commit();
	}

	/** 换了头像后更新菜单里的头像 */
	public void update(String uicon) {
		userItem.setUicon(uicon);
	}
}
