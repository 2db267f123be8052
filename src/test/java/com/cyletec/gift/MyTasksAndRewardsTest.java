/*
 * Tests tasks assigned to a user on Tab1Activity, publishing a task through CreateTaskActivity
 * with its contact and reward pickers, and creating, listing and deleting rewards. @Before creates
 * a boss and a member as friends but signs in neither, so each test signs in as the side it
 * drives. The helpers row, stateOf and act find a task row in my_award_listview by its content
 * text. act presses that row's action and waits for the one request it causes.
 */
package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.cyletec.gift.activity.CreateTaskActivity;
import com.cyletec.gift.activity.ListMyAwardActivity;
import com.cyletec.gift.activity.SelectAwardActivity;
import com.cyletec.gift.activity.SelectContactActivity;
import com.cyletec.gift.activity.Tab1Activity;
import com.cyletec.gift.activity.TaskDetailActivity;
import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MyTasksAndRewardsTest extends AppTestBase {

	private StubServer.User boss, me;

	@Before
	public void people() {
		boss = server.createUser("老板", "13800000001", "abc123");
		me = server.createUser("小王", "13800000002", "abc123");
		server.befriend(boss, me);
	}

	private View row(Tab1Activity a, String content) {
		View v = findText(list(a, R.id.my_award_listview), content);
		// Climbs from the matched text view to the list's direct child, the row itself, so that
		// row's other views can be looked up.
		while (v.getParent() != a.findViewById(R.id.my_award_listview)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private String stateOf(Tab1Activity a, String content) {
		return ((TextView) row(a, content).findViewById(R.id.text_deal_task)).getText().toString();
	}

	private void act(Tab1Activity a, String content) {
		// The log size is taken before the click, so the wait ends on the request this click
		// caused.
		int sent = server.requestLog.size();
		row(a, content).findViewById(R.id.rel_deal_task).performClick();
		waitForRequests(sent + 1);
	}

	@Test
	public void myTasksMoveThroughTheirStatesAndShareTheReward() throws Exception {
		StubServer.Item ticket = server.addItem(boss, "电影票", "");
		StubServer.Task t = server.publishTask(boss, String.valueOf(me.mid), "写周报", "" + ticket.sid);
		signIn(me);
		Tab1Activity a = Robolectric.buildActivity(Tab1Activity.class).setup().get();
		waitForRequests(1);
		assertEquals(str(R.string.task_state_0), stateOf(a, "写周报"));
		act(a, "写周报");
		assertEquals("weiwancheng", t.status(me.mid));
		assertEquals(str(R.string.task_state_1), stateOf(a, "写周报"));
		act(a, "写周报");
		assertEquals("dengdaiqueren", t.status(me.mid));
		post("task/confirm", "token", server.issueToken(boss), "nid", "" + server.notices.get(0).nid);

		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		waitForRequests(server.requestLog.size());
		waitFor(() -> str(R.string.task_state_3).equals(stateOf(a, "写周报")));
		act(a, "写周报"); // an assigned reward is shown at once
		assertEquals("chakanjiangli", t.status(me.mid));
		assertEquals("电影票", ((TextView) a.findViewById(R.id.rel_jl_card_name)).getText().toString());

		int sent = server.requestLog.size();
		a.findViewById(R.id.commit_share).performClick();
		waitForRequests(sent + 1);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertTrue(WorkFun.getWXAPI().getLastReq().message.mediaObject.webpageUrl.startsWith(server.url() + "s/"));

		// Clicking row 0 must open TaskDetailActivity.
		shadowOf(list(a, R.id.my_award_listview)).performItemClick(0);
		assertEquals(TaskDetailActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void aRefreshThatCannotReachTheServerStopsTheSpinner() {
		signIn(me);
		Tab1Activity a = Robolectric.buildActivity(Tab1Activity.class).setup().get();
		waitForRequests(1);
		android.support.v4.widget.SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
		offline();
		// The spinner is turned on first, so the wait proves the failed offline refresh turned it
		// off.
		swipe.setRefreshing(true);
		a.onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		waitFor(() -> !swipe.isRefreshing());
	}

	@Test
	public void noTasksShowsTheEmptyView() {
		signIn(me);
		Tab1Activity a = Robolectric.buildActivity(Tab1Activity.class).setup().get();
		waitForRequests(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tab1_null).getVisibility());
	}

	@Test
	public void publishingChecksItsFieldsAndSendsTheTaskToTheFriend() {
		signIn(boss);
		CreateTaskActivity a = Robolectric.buildActivity(CreateTaskActivity.class).setup().get();
		click(a, R.id.rel_commit);
		assertEquals(str(R.string.err_task_content), toast());
		type(a, R.id.edit_jl_des, "整理资料");
		pause(); // the button ignores a second tap that comes too fast
		tap(a, R.id.rel_commit);
		assertEquals(str(R.string.err_task_f), toast());

		click(a, R.id.rel_select_f);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		SelectContactActivity contacts = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
		waitForRequests(1);
		ListView friends = list(contacts, R.id.f_listview);
		shadowOf(friends).performItemClick(0);
		assertTrue(contacts.isFinishing());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
		assertEquals("小王", ((TextView) a.findViewById(R.id.name_selected_f)).getText().toString());
		pause();
		tap(a, R.id.rel_commit);
		assertEquals(str(R.string.err_task_jl), toast());

		click(a, R.id.rel_select_jl);
		Intent award = shadowOf(a).getNextStartedActivityForResult().intent;
		SelectAwardActivity awards = Robolectric.buildActivity(SelectAwardActivity.class, award).setup().get();
		waitForRequests(2);
		click(awards, R.id.rel_all_title);
		shadowOf(a).receiveResult(award, Activity.RESULT_OK, shadowOf(awards).getResultIntent());
		assertEquals(str(R.string.text_random_jl), ((TextView) a.findViewById(R.id.text_selected_jl)).getText().toString());

		pause();
		tap(a, R.id.rel_commit);
		waitFor(() -> a.isFinishing());
		StubServer.Task t = server.tasks.values().iterator().next();
		assertEquals("整理资料", t.content);
		assertEquals("random", t.reward);
		assertEquals("dairenling", t.status(me.mid));
	}

	@Test
	public void selectingARewardReturnsItAndCreateOpensTheUpload() {
		StubServer.Item cake = server.addItem(boss, "蛋糕", "");
		signIn(boss);
		SelectAwardActivity a = Robolectric.buildActivity(SelectAwardActivity.class).setup().get();
		waitForRequests(1);
		shadowOf(list(a, R.id.f_listview)).performItemClick(0);
		AwardData chosen = (AwardData) shadowOf(a).getResultIntent().getSerializableExtra("data");
		assertEquals(String.valueOf(cake.sid), chosen.getSid());
		click(a, R.id.create_jl);
		assertEquals(CreateJLActivity.class.getName(), next(a).getComponent().getClassName());
	}

	private static void pause() {
		try {
			// This is a real sleep, not looper time. An interruption is rethrown as AssertionError
			// so the test fails instead of tapping too soon.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void creatingARewardNeedsADescriptionAndAPicture() {
		signIn(boss);
		CreateJLActivity a = Robolectric.buildActivity(CreateJLActivity.class).setup().get();
		click(a, R.id.rel_commit);
		assertEquals(str(R.string.err_jiangli_des), toast());
		type(a, R.id.edit_jl_des, "下午茶");
		pause();
		tap(a, R.id.rel_commit);
		assertEquals(str(R.string.err_f_upload_pic), toast());
		pickFromGallery(a, R.id.jl_icon);
		pause();
		server.tokens.clear(); // a refused upload hides the progress and lets the user try again
		tap(a, R.id.rel_commit);
		waitFor(() -> str(R.string.upload_img_exception).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		signIn(boss);
		pause();
		tap(a, R.id.rel_commit);
		waitFor(() -> a.isFinishing());
		AwardData made = (AwardData) shadowOf(a).getResultIntent().getSerializableExtra("data");
		StubServer.Item item = server.items.values().iterator().next();
		assertEquals("下午茶", item.description);
		assertEquals(80, item.width);
		assertEquals(String.valueOf(item.sid), made.getSid());
		assertTrue(made.getCover().startsWith(server.url() + "uploads/"));
	}

	@Test
	public void aRewardMadeWhileTheListCouldNotLoadIsShown() {
		signIn(boss);
		offline();
		ListMyAwardActivity a = Robolectric.buildActivity(ListMyAwardActivity.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		addReward(a, R.id.create_jl, "下午茶");
		assertNotNull(findText(list(a, R.id.f_listview), "下午茶"));
	}

	@Test
	public void myRewardsListAddsAndDeletes() {
		server.addItem(boss, "蛋糕", "");
		signIn(boss);
		ListMyAwardActivity a = Robolectric.buildActivity(ListMyAwardActivity.class).setup().get();
		waitForRequests(1);
		ListView l = list(a, R.id.f_listview);
		assertNotNull(findText(l, "蛋糕"));

		click(a, R.id.create_jl);
		Intent create = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CreateJLActivity.class.getName(), create.getComponent().getClassName());
		AwardData tea = new AwardData();
		tea.setSid("999");
		tea.setDescription("下午茶");
		shadowOf(a).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra("data", tea));
		assertEquals(2, l.getAdapter().getCount());

		// Finds which of the two rows holds the seeded item by comparing the found text view with
		// row 0's name view.
		int at = findText(list(a, R.id.f_listview), "蛋糕") == l.getChildAt(0).findViewById(R.id.award_item_name) ? 0 : 1;
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(at), at, at);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForRequests(2);
		assertTrue(server.items.values().iterator().next().deleted);
		assertEquals(1, l.getAdapter().getCount());
	}
}
