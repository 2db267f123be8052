/*
 * Builds the bottom tab bar and starts the polling service each time the activity is created.
 * addTab fills the tabs list first. initTabs then inflates one home_tab view per entry, in list
 * order, and wires that view's click to the entry's stored Intent. The polling service is started
 * with PollingService.ACTION and the DIConstServer.UNREADTIME value.
 */
package com.cyletec.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletec.gift.activity.BaseActivity;
import com.cyletec.gift.activity.Tab0Activity;
import com.cyletec.gift.activity.Tab1Activity;
import com.cyletec.gift.activity.Tab3Activity;
import com.cyletec.gift.activity.Tab4Activity;
import com.cyletec.gift.dao.TabItem;
import com.cyletec.gift.data.DIConstServer;
import com.cyletec.gift.listener.PollingService;
import com.cyletec.gift.utils.PollingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部标签栏，每个标签用 Intent 打开它的界面；并开始轮询待办数
 */
public class MainActivity extends BaseActivity {

	/**
	 * Filled by the addTab calls in initTabs, in call order; that order is also the order in which
	 * the views are added to main_tab_bar.
	 */
	private final List<TabItem> tabs = new ArrayList<TabItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initTabs();
		PollingUtils.startPollingService(this, DIConstServer.UNREADTIME, PollingService.class,
				PollingService.ACTION);
	}

	private void initTabs() {
		addTab(R.string.tab_1_name, R.drawable.home_tab_background0, R.drawable.new_tab1_normel, Tab0Activity.class);
		addTab(R.string.tab_2_name, R.drawable.home_tab_background1, R.drawable.new_tab2_normel, Tab1Activity.class);
		addTab(R.string.tab_4_name, R.drawable.home_tab_background2, R.drawable.new_tab3_normel, Tab3Activity.class);
		addTab(R.string.tab_5_name, R.drawable.home_tab_background3, R.drawable.new_tab4_normel, Tab4Activity.class);
		LinearLayout bar = (LinearLayout) findViewById(R.id.main_tab_bar);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < tabs.size(); i++) {
			final TabItem item = tabs.get(i);
			// Inflating with the bar as parent but attachToRoot false gives the tab the bar's
			// layout params; addView attaches it at the end of each pass.
			View tab = inflater.inflate(R.layout.home_tab, bar, false);
			tab.setBackgroundResource(item.getBackGroundId());
			((ImageView) tab.findViewById(R.id.tab_item_img)).setImageResource(item.getIcon());
			TextView text = (TextView) tab.findViewById(R.id.tab_item_tv);
			text.setText(item.getShowText());
			text.setTextColor(getResources().getColor(item.getTextColor()));
			// The click is set on the tab_item_rel child, not on the inflated root, and the final
			// item lets each listener keep its own tab's entry.
			tab.findViewById(R.id.tab_item_rel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same Intent object, built once in addTab, is reused for every click on
					// this tab.
					startActivity(item.getIntent());
				}
			});
			bar.addView(tab);
		}
	}

	private void addTab(int nameId, int backGroundId, int icon, Class<?> activity) {
		String name = getString(nameId);
		// The label string is passed twice, every tab gets the same R.color.tab_text, and the
		// Intent targets the given activity class.
		tabs.add(new TabItem(name, 0, backGroundId, icon, R.color.tab_text, name,
				new Intent(this, activity)));
	}
}
