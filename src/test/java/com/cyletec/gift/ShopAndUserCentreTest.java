/*
 * Tests the rewards page in Main1, the exchange shop, the user centre and the friends list, always
 * signed in as a user with one friend. Setup creates both users, makes them friends, signs in and
 * sets five preference flags before any screen is built. Tests give points on the server with
 * addBalance and compare the server's balance with what the screens show. Activity feeds are read
 * back with raw posts. Waits follow the request log, which also decides when lists are ready to
 * check.
 */
package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletec.gift.activity.CreateJLActivity;
import com.cyletec.gift.activity.DuihuanActivity;
import com.cyletec.gift.activity.FriendsListActivity;
import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.fragment.Main1;
import com.cyletec.gift.server.StubServer;
import com.cyletec.gift.utils.PreferenceUitl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ShopAndUserCentreTest extends AppTestBase {

	/**
	 * me is the signed-in user and li the friend whose points and shop are used.
	 */
	private StubServer.User me, li;

	@Before
	public void people() {
		me = server.createUser("小王", "", "abc123");
		li = server.createUser("李雷", "", "abc123");
		server.befriend(me, li);
		signIn(me);
		// These flags are set to true before any screen opens.
		for (String guide : new String[] { "s_1_1", "s_1_2", "s_2_1", "s_4_1", "s_4_2" }) {
			PreferenceUitl.setSharedPreBoolean(RuntimeEnvironment.getApplication(), guide, true);
		}
	}

	/**
	 * Records the log size first, so only requests sent after choosing the menu can satisfy the
	 * wait for path; it then waits until every logged request has its reply handled.
	 */
	private Main1 openOn(String menuTitle, String path) {
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		int before = server.requestLog.size();
		GenerationBStartTest.choose(m, menuTitle);
		waitFor(() -> server.requestLog.subList(before, server.requestLog.size()).contains(path));
		waitForRequests(server.requestLog.size());
		return m;
	}

	@Test
	public void rewardsPageListsFriendsWithPointsAndMyRewards() {
		// Balances are kept per pair: 40 points that me holds with li.
		server.addBalance(me.mid, li.mid, 40);
		StubServer.Item cake = server.addItem(me, "蛋糕", "");
		Main1 m = openOn(str(R.string.menu_jiangli), "shop/myList");
		ListView friends = list(m, R.id.jiangli_listview);
		// The friend row shows the points label followed by the balance.
		assertNotNull(findText(friends, str(R.string.text_fulidian) + 40));
		shadowOf(friends).performItemClick(0);
		// The shop is started for a result, and the friend's id goes in from_id.
		Intent shop = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(DuihuanActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(String.valueOf(li.mid), shop.getStringExtra("from_id"));

		click(m, R.id.text2_pre);
		ListView mine = list(m, R.id.my_pload_listview);
		assertNotNull(findText(mine, "蛋糕"));
		click(m, R.id.pre_add_jangli);
		Intent add = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(CreateJLActivity.class.getName(), add.getComponent().getClassName());
		AwardData tea = new AwardData();
		tea.setDescription("下午茶");
		// The added reward comes back as the result and is appended to the list: the cake from the
		// server plus this one makes 2.
		shadowOf(m).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("data", tea));
		assertEquals(2, mine.getAdapter().getCount());

		// The row order is not fixed, so the cake's position is found first.
		int at = ((com.cyletec.gift.bean.ShopProductInfo) mine.getAdapter().getItem(0)).getDescription().equals("蛋糕") ? 0 : 1;
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, at, at);
		// A long press asks for confirmation, and the positive button sends shop/delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.requestLog.contains("shop/delete"));
		waitForRequests(server.requestLog.size());
		assertTrue(cake.deleted);
		// The row is removed only after the server reply, leaving the added reward.
		assertEquals(1, mine.getAdapter().getCount());
	}

	@Test
	public void aRewardAddedWhileMyRewardsCouldNotLoadIsShown() {
		// With requests failing, the test waits for the progress dialog to close before adding a
		// reward.
		offline();
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		GenerationBStartTest.choose(m, str(R.string.menu_jiangli));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		addReward(m, R.id.pre_add_jangli, "下午茶");
		// The new reward still appears although the list never loaded.
		assertNotNull(findText(list(m, R.id.my_pload_listview), "下午茶"));
	}

	private DuihuanActivity openShop() {
		// Opens the friend's shop with id and name; the goods load is its one request.
		DuihuanActivity a = Robolectric.buildActivity(DuihuanActivity.class, new Intent()
				.putExtra("from_id", "" + li.mid).putExtra("from_username", li.username)).setup().get();
		waitForRequests(1);
		return a;
	}

	@Test
	public void exchangingCostsPointsAndShowsInBothFeeds() throws Exception {
		StubServer.Item ticket = server.addItem(li, "电影票", "");
		ticket.fuliDian = 30;
		server.addBalance(me.mid, li.mid, 40);
		DuihuanActivity a = openShop();
		// The screen shows the 40 points before the exchange.
		assertEquals("40", ((TextView) a.findViewById(R.id.product_fulidian)).getText().toString());
		ListView goods = list(a, R.id.duihuan_listview);
		goods.getChildAt(0).findViewById(R.id.text_duihuan).performClick();
		// The exchange is the second request; 40 minus a price of 30 leaves 10, both on screen and
		// on the server.
		waitForRequests(2);
		assertEquals(String.format(str(R.string.duihuan_success_title), 30),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.suss_fld)).getText().toString());
		assertEquals("10", ((TextView) a.findViewById(R.id.product_fulidian)).getText().toString());
		assertEquals(10, server.balance(me.mid, li.mid));
		String sale = "\"msgtype\":\"sale\"";
		String since = "2000-01-01 00:00:00";
		// A sale message shows in both users' feeds when read from a time before any activity.
		assertTrue(post("medal/myList", "token", server.issueToken(me), "time", since).contains(sale));
		assertTrue(post("medal/myList", "token", server.issueToken(li), "time", since).contains(sale));

		click(a, R.id.go_back);
		// Going back returns the remaining 10 points in the info extra.
		assertEquals(10, shadowOf(a).getResultIntent().getIntExtra("info", -1));
	}

	@Test
	public void tooFewPointsAreRefusedByTheServer() {
		StubServer.Item ticket = server.addItem(li, "电影票", "");
		ticket.fuliDian = 30;
		server.addBalance(me.mid, li.mid, 40);
		DuihuanActivity a = openShop();
		// The screen still shows 40, so only the server sees 20 and refuses the 30-point item,
		// leaving the balance as it was.
		server.addBalance(me.mid, li.mid, -20); // spent elsewhere meanwhile
		list(a, R.id.duihuan_listview).getChildAt(0).findViewById(R.id.text_duihuan).performClick();
		waitForRequests(2);
		assertEquals("福利点不够", toast());
		assertEquals(20, server.balance(me.mid, li.mid));
	}

	@Test
	public void userCentreChangesTheAvatarSearchesAndInvites() {
		StubServer.User han = server.createUser("韩梅梅", "", "abc123");
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		// Choosing the user's own name from the menu opens the user centre.
		GenerationBStartTest.choose(m, "小王");
		assertEquals("小王", ((TextView) m.findViewById(R.id.text_uname)).getText().toString());

		pickFromGallery(m, R.id.image_uicon);
		// The upload is done once the server and the app hold the same non-empty avatar url.
		waitFor(() -> !me.avatarUrl.isEmpty() && me.avatarUrl.equals(Data.getUserData().getAvatarBig()));

		click(m, R.id.user_search);
		// An empty search is refused on the device.
		assertEquals(str(R.string.err_search_f_null), toast());
		type(m, R.id.edit_name, "不存在的人");
		click(m, R.id.user_search);
		waitFor(() -> str(R.string.search_result_null).equals(toast()));
		int searches = java.util.Collections.frequency(server.requestLog, "friend/search");
		type(m, R.id.edit_name, "韩梅梅"); // typing two or more characters searches too
		click(m, R.id.user_search);
		// Typing and clicking give two searches, so the wait counts two past the earlier total.
		waitFor(() -> java.util.Collections.frequency(server.requestLog, "friend/search") == searches + 2);
		waitForRequests(server.requestLog.size());
		assertEquals(1, ((ListView) m.findViewById(R.id.f_listview)).getAdapter().getCount());
		list(m, R.id.f_listview).getChildAt(0).findViewById(R.id.listItem_add).performClick();
		waitFor(() -> str(R.string.apply_friends_sended).equals(toast()));
		// The application is stored on the server against the found user.
		assertEquals(han.mid, server.applications.get(0).to);

		click(m, R.id.rel_invate_weichat);
		waitFor(() -> WorkFun.getWXAPI().getLastReq() != null);
		// The WeChat invite link points under the server's s/ path.
		assertTrue(WorkFun.getWXAPI().getLastReq().message.mediaObject.webpageUrl.startsWith(server.url() + "s/"));
		click(m, R.id.rel_invate_sms);
		waitFor(() -> {
			// peek leaves the intent in place, so next() can still read it below.
			Intent i = shadowOf(m).peekNextStartedActivity();
			return i != null && Intent.ACTION_SENDTO.equals(i.getAction());
		});
		assertTrue(next(m).getStringExtra("sms_body").contains(server.url() + "s/"));
		click(m, R.id.rel_userlist);
		assertEquals(FriendsListActivity.class.getName(), next(m).getComponent().getClassName());
	}

	@Test
	public void friendsListAgreesApplicationsAndOpensShops() throws Exception {
		StubServer.User han = server.createUser("韩梅梅", "", "abc123");
		StubServer.User lucy = server.createUser("露西", "", "abc123");
		// Two applications to me are made before the friends list opens.
		post("friend/applyAdd", "token", server.issueToken(han), "mid", "" + me.mid);
		post("friend/applyAdd", "token", server.issueToken(lucy), "mid", "" + me.mid);
		server.addBalance(me.mid, li.mid, 20);
		FriendsListActivity a = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
		// The friends list sends four requests when it opens.
		waitForRequests(4);
		ListView friends = list(a, R.id.contact_listview);
		assertNotNull(findText(friends, str(R.string.text_fulidian) + 20));
		// both accepted before either answer: each answer removes its own applicant
		ListView applications = list(a, R.id.add_his_listview);
		// Both are clicked before either reply is handled.
		applications.getChildAt(0).findViewById(R.id.listItem_add).performClick();
		applications.getChildAt(1).findViewById(R.id.listItem_add).performClick();
		waitFor(() -> server.areFriends(me.mid, han.mid) && server.areFriends(me.mid, lucy.mid));
		waitForRequests(server.requestLog.size());
		assertEquals(0, applications.getAdapter().getCount());
		// Three contacts: the first friend and the two applicants now accepted.
		assertEquals(3, list(a, R.id.contact_listview).getAdapter().getCount());
		// A friend row opens that friend's shop.
		shadowOf(friends).performItemClick(0);
		assertEquals(DuihuanActivity.class.getName(), next(a).getComponent().getClassName());
	}
}
