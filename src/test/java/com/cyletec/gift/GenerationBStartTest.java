/*
 * Drives the sign-in, registration and side-menu screens under Robolectric against the shared
 * StubServer from AppTestBase. Each test seeds users on the server, builds an activity with
 * setup(), acts on its views, then waits on the server's request log or on isFinishing, because
 * replies are handled asynchronously. Form checks must toast before any request is sent, while a
 * good sign-in or registration must finish the screen and open Main1. The choose helper opens the
 * side menu and picks a row, swapping the fragment in R.id.main_fragment, and MedalsTest reuses
 * it.
 */
package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.cyletec.gift.activity.CreateCountNikeActivity;
import com.cyletec.gift.activity.CreateCountPassActivity;
import com.cyletec.gift.activity.LoginActivity;
import com.cyletec.gift.bean.MedalInfo;
import com.cyletec.gift.db.Dao;
import com.cyletec.gift.fragment.FeedBackFragment;
import com.cyletec.gift.fragment.GongzuoquFragment1;
import com.cyletec.gift.fragment.JiangliFragment1;
import com.cyletec.gift.fragment.Main1;
import com.cyletec.gift.fragment.MyMedalFragment1;
import com.cyletec.gift.fragment.PaihangFragment1;
import com.cyletec.gift.fragment.ResideMenu1;
import com.cyletec.gift.fragment.UCenterFragment1;
import com.cyletec.gift.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GenerationBStartTest extends AppTestBase {

	private LoginActivity login() {
		// setup() runs create, start and resume, so the views exist before the test clicks them.
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void loginChecksItsFieldsThenSignsIn() {
		StubServer.User u = server.createUser("小王", "", "abc123");
		LoginActivity a = login();
		click(a, R.id.login_btn);
		assertEquals(str(R.string.err_cnike_null), toast());
		type(a, R.id.edit_login_nikename, "一二三四五六七八九");
		click(a, R.id.login_btn);
		assertEquals(str(R.string.err_cnike_patten), toast());
		type(a, R.id.edit_login_nikename, "小王");
		click(a, R.id.login_btn);
		assertEquals(str(R.string.err_cpass_null), toast());
		type(a, R.id.edit_login_pass, "abc");
		click(a, R.id.login_btn);
		assertEquals(str(R.string.err_pass_patten), toast());
		assertTrue(server.requestLog.isEmpty());

		type(a, R.id.edit_login_pass, "abc124");
		click(a, R.id.login_btn);
		// Waits until exactly one request is logged, so the toast compared next comes from that
		// reply.
		waitForRequests(1);
		assertEquals("用户名或密码错误", toast());
		type(a, R.id.edit_login_pass, "abc123");
		click(a, R.id.login_btn);
		waitFor(() -> a.isFinishing());
		assertEquals(Main1.class.getName(), next(a).getComponent().getClassName());
		// tokens maps each issued token to a mid; the int cast unboxes it so both sides compare as
		// int.
		assertEquals(u.mid, (int) server.tokens.get(Data.getUserData().getC_token()));
	}

	@Test
	public void closeButtonFinishesWithTheAnimation() {
		LoginActivity a = login();
		click(a, R.id.del_page);
		assertTrue(a.isFinishing());
		assertEquals(R.anim.right_to_left, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void registerByNameThenLogIn() {
		server.createUser("老李", "", "abc123");
		CreateCountNikeActivity nike = Robolectric.buildActivity(CreateCountNikeActivity.class).setup().get();
		type(nike, R.id.edit_nikename, "老李");
		click(nike, R.id.create_nike_btn);
		waitForRequests(1);
		assertEquals(String.format(str(R.string.match_nike_repeat), "老李"), toast());
		type(nike, R.id.edit_nikename, "小张");
		click(nike, R.id.create_nike_btn);
		waitForRequests(2);
		Intent passIntent = shadowOf(nike).getNextStartedActivityForResult().intent;
		assertEquals("小张", passIntent.getStringExtra("data"));

		// the name is taken meanwhile: back to the name screen, which asks for another
		server.createUser("小张", "", "abc123");
		// Built from the same intent the name screen started, so the password screen receives the
		// checked name.
		CreateCountPassActivity pass = Robolectric.buildActivity(CreateCountPassActivity.class, passIntent).setup().get();
		type(pass, R.id.edit_nikename, "secret9");
		click(pass, R.id.create_nike_btn);
		waitFor(() -> pass.isFinishing());
		// receiveResult hands the password screen's result intent back to the name screen as
		// onActivityResult would; the screen must then reveal the second name field.
		shadowOf(nike).receiveResult(passIntent, Activity.RESULT_OK, shadowOf(pass).getResultIntent());
		assertEquals(View.VISIBLE, nike.findViewById(R.id.edit_relativeLayout_new).getVisibility());
		type(nike, R.id.edit_nikename_new, "小张三");
		click(nike, R.id.create_nike_btn_new);
		waitFor(() -> nike.isFinishing());
		assertEquals(Main1.class.getName(), next(nike).getComponent().getClassName());
		// The account is stored under the replacement name with the password typed earlier, and
		// the login below must accept that pair.
		assertTrue(server.checkPassword(server.findUser("username", "小张三"), "secret9"));

		LoginActivity a = login();
		type(a, R.id.edit_login_nikename, "小张三");
		type(a, R.id.edit_login_pass, "secret9");
		click(a, R.id.login_btn);
		waitFor(() -> a.isFinishing());
	}

	@Test
	public void passwordScreenRegistersTheCheckedName() {
		CreateCountPassActivity pass = Robolectric.buildActivity(CreateCountPassActivity.class,
				new Intent().putExtra("data", "小张")).setup().get();
		click(pass, R.id.create_nike_btn);
		assertEquals(str(R.string.err_cpass_null), toast());
		type(pass, R.id.edit_nikename, "secret9");
		click(pass, R.id.create_nike_btn);
		waitFor(() -> pass.isFinishing());
		assertEquals(Main1.class.getName(), next(pass).getComponent().getClassName());
		assertEquals("小张", Data.getUserData().getRealname());
		assertEquals(server.findUser("username", "小张").mid, Data.getUserData().getMid());
	}

	private static ResideMenu1 menu(Main1 m) {
		// Looks only at the decor view's direct children, so the cast to ResideMenu1 gets null
		// when none of them is a menu.
		View decor = m.getWindow().getDecorView();
		return (ResideMenu1) findMenu((android.view.ViewGroup) decor);
	}

	private static View findMenu(android.view.ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof ResideMenu1) {
				return g.getChildAt(i);
			}
		}
		return null;
	}

	/** Opens the side menu from the shown screen's menu button and chooses the row titled title. */
	static void choose(Main1 m, String title) {
		// The menu is looked up before the toggle is clicked; the asserts check that it is shown
		// after the click and hidden after the choice.
		ResideMenu1 menu = menu(m);
		click(m, R.id.switch_actiontoogle_itn);
		assertTrue((menu.getVisibility() == View.VISIBLE));
		View item = findText(menu, title);
		// The matched view may be a text label inside the row, so the loop climbs parents until it
		// reaches the view that holds the click listener.
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
		// Runs the fragment swap now, so callers can inspect R.id.main_fragment straight after
		// choose returns.
		m.getSupportFragmentManager().executePendingTransactions();
		assertFalse((menu.getVisibility() == View.VISIBLE));
	}

	@Test
	public void homeMenuShowsTheUserAndTheRanking() {
		// The friend has 3 medals and the signed-in user 1, so the ranking puts the friend at row
		// 0 and the user at row 1. The user's row must use the medal_rel_me_bg colour.
		StubServer.User me = server.createUser("小王", "", "abc123");
		StubServer.User li = server.createUser("李雷", "", "abc123");
		server.befriend(me, li);
		li.medalNum = 3;
		me.medalNum = 1;
		signIn(me);
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		assertNotNull(findText(menu(m), "小王"));
		choose(m, str(R.string.menu_paihang));
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof PaihangFragment1);
		waitForPath("medal/rank");
		ListView rank = (ListView) m.findViewById(R.id.rank_listview);
		// populateItems makes the ListView create its child views, so getChildAt returns rows.
		shadowOf(rank).populateItems();
		assertEquals(2, rank.getAdapter().getCount());
		assertNotNull(findText(rank.getChildAt(0), "李雷"));
		assertEquals(m.getResources().getColor(R.color.medal_rel_me_bg),
				((ColorDrawable) rank.getChildAt(1).findViewById(R.id.medal_rank_rel).getBackground()).getColor());

		// a second visit shows each user once
		choose(m, str(R.string.menu_gongzuoqu));
		choose(m, str(R.string.menu_paihang));
		// Waits for the second medal/rank request and then for every logged request to finish. The
		// count of 2 afterwards shows the reply replaced the list instead of appending to it.
		waitFor(() -> java.util.Collections.frequency(server.requestLog, "medal/rank") == 2);
		waitForRequests(server.requestLog.size());
		assertEquals(2, ((ListView) m.findViewById(R.id.rank_listview)).getAdapter().getCount());
	}

	@Test
	public void menuHoldsTheSixScreens() {
		signIn(server.createUser("小王", "", "abc123"));
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof GongzuoquFragment1);
		String[] rows = { "小王", str(R.string.menu_jiangli), str(R.string.menu_medal), str(R.string.menu_paihang),
				str(R.string.text_feedback), str(R.string.menu_gongzuoqu) };
		Class<?>[] screens = { UCenterFragment1.class, JiangliFragment1.class, MyMedalFragment1.class,
				PaihangFragment1.class, FeedBackFragment.class, GongzuoquFragment1.class };
		for (int i = 0; i < rows.length; i++) {
			choose(m, rows[i]);
			assertTrue(screens[i].isInstance(m.getSupportFragmentManager().findFragmentById(R.id.main_fragment)));
		}
	}

	@Test
	public void emptyRankingAndFeedbackFromTheMenu() throws Exception {
		StubServer.User me = server.createUser("小王", "", "abc123");
		signIn(me);
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		choose(m, str(R.string.menu_paihang));
		waitForPath("medal/rank");
		assertEquals(str(R.string.user_result_null), toast());
		choose(m, str(R.string.text_feedback));
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof FeedBackFragment);
		click(m, R.id.commit_btn);
		assertEquals(str(R.string.err_feed_content), toast());
		type(m, R.id.feed_content, "排行榜很好看");
		Thread.sleep(600);
		click(m, R.id.commit_btn);
		waitForPath("Log/feedback");
		assertEquals(str(R.string.feed_succ), toast());
		assertEquals("排行榜很好看", server.feedbacks.get(0).get("content"));
	}

	@Test
	public void anUnknownTokenLogsOutAndClearsTheTables() {
		StubServer.User me = server.createUser("小王", "", "abc123");
		signIn(me);
		server.tokens.clear();
		MedalInfo kept = new MedalInfo();
		kept.setMdid("1");
		Dao.getMedalInfoDao().insert(kept);
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		waitFor(() -> m.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(m).getComponent().getClassName());
		assertTrue(m.isFinishing());
		assertEquals("", Data.getUserData().getC_token());
		java.util.List<MedalInfo> left = Dao.getMedalInfoDao().getAllMedalInfos();
		assertTrue(left == null || left.isEmpty());
	}
}
