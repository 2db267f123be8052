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
		onChoose(userItem, 0);
		addItem(R.drawable.gongzuoqu_icon, R.string.menu_gongzuoqu, 1);
		addItem(R.drawable.menu_jiangli, R.string.menu_jiangli, 2);
		addItem(R.drawable.menu_medal, R.string.menu_medal, 3);
		addItem(R.drawable.menu_paihang, R.string.menu_paihang, 4);
		addItem(R.drawable.menu_feedback, R.string.text_feedback, 5);
		show(1);
		PollingUtils.startPollingService(this, DIConstServer.UNREADTIME, PollingService.class,
				PollingService.ACTION);
	}

	private void addItem(int icon, int title, int screen) {
		onChoose(new ResideMenuItem1(this, icon, getString(title), 1, ""), screen);
	}

	/** 菜单加上这一行，选中它时显示第 screen 个界面 */
	private void onChoose(ResideMenuItem1 item, final int screen) {
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(screen);
				resideMenu.closeMenu();
			}
		});
		resideMenu.addMenuItem(item);
	}

	/** 每次都新建界面：界面在 onCreateView 里往自己的列表添数据，同一个界面再显示一次列表就重复了 */
	private void show(int screen) {
		getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, create(screen)).commit();
	}

	private Fragment create(int screen) {
		switch (screen) {
		case 0:
			return new UCenterFragment1(resideMenu, this);
		case 1:
			return new GongzuoquFragment1(resideMenu);
		case 2:
			return new JiangliFragment1(resideMenu);
		case 3:
			return new MyMedalFragment1(resideMenu);
		case 4:
			return new PaihangFragment1(resideMenu);
		default:
			return new FeedBackFragment(resideMenu);
		}
	}

	/** 换了头像后更新菜单里的头像 */
	public void update(String uicon) {
		userItem.setUicon(uicon);
	}
}
