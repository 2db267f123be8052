/*
 * Robolectric tests that drive the task feed, the notice list, the task detail page, a friend's
 * page, the own task list and the update offer against the in-process StubServer that AppTestBase
 * holds. Each test seeds users, tasks, items or earlier steps on that server, either directly or
 * through post calls, which the server also logs. It then signs a user in, builds the activity and
 * waits on server.requestLog until a given number of requests has arrived before checking views
 * and server state. The counts passed to waitForRequests are totals for the whole test, so every
 * earlier post or page load raises them.
 */
package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletec.gift.activity.ListMyTaskActivity;
import com.cyletec.gift.activity.NotifyActivity;
import com.cyletec.gift.activity.Tab0Activity;
import com.cyletec.gift.activity.TaskDetailActivity;
import com.cyletec.gift.activity.UsersDetailActivity;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.bean.Task;
import com.cyletec.gift.listener.PollingService;
import com.cyletec.gift.server.StubServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class TaskFeedTest extends AppTestBase {

	/**
	 * boss publishes the tasks and me receives them; people() creates both again before every
	 * test.
	 */
	private StubServer.User boss, me;

	@Before
	public void people() {
		boss = server.createUser("老板", "13800000001", "abc123");
		me = server.createUser("小王", "13800000002", "abc123");
		// They are friends from the start, so no test has to pass through friend/applyAdd and
		// friend/agreeApply first.
		server.befriend(boss, me);
	}

	/**
	 * Builds the Task the app gets for this server task as seen by me. taskJson's result is
	 * written to JSON text and parsed again, so Task.parseJsonInfo reads values as they come out
	 * of a response body and not as Java objects in a map.
	 */
	private Task taskOf(StubServer.Task t) throws Exception {
		return Task.parseJsonInfo(new JSONObject(
				new org.json.JSONObject(server.taskJson(t, me)).toString()));
	}

	/**
	 * Opens the detail page the way the app does, with the Task in the "data" extra, and waits for
	 * exactly one request more than were already logged. For example, the second call in
	 * detailTakesFinishes starts with five requests logged and so waits for the sixth.
	 */
	private TaskDetailActivity openDetail(StubServer.Task t) throws Exception {
		int sent = server.requestLog.size();
		TaskDetailActivity a = Robolectric.buildActivity(TaskDetailActivity.class,
				new Intent().putExtra("data", taskOf(t))).setup().get();
		waitForRequests(sent + 1);
		return a;
	}

	/**
	 * Gives the label of the take/finish button, which the tests compare with task_state_0 to
	 * task_state_4 to follow a task through its steps.
	 */
	private String state(TaskDetailActivity a) {
		return ((TextView) a.findViewById(R.id.task_text_deal_task)).getText().toString();
	}

	@Test
	public void feedListsTasksNewestFirstRefreshesAndOpensDetail() throws Exception {
		signIn(me);
		Tab0Activity a = Robolectric.buildActivity(Tab0Activity.class).setup().get();
		waitForRequests(2); // the update check and task/listAll
		// No task is published yet, so the first load is empty and the empty view shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tab0_null).getVisibility());

		Thread.sleep(1100); // the feed asks for tasks newer than its last load, to the second
		server.publishTask(boss, String.valueOf(me.mid), "整理会议纪要", "random");
		// The pauses put each task in a second of its own, apart from the first load and from each
		// other. A same-second time then cannot hide a task, and the newest-first order is fixed.
		Thread.sleep(1100);
		server.publishTask(boss, String.valueOf(me.mid), "写周报", "random");
		Thread.sleep(1100);
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
		// Lets main-looper work queued within the next two seconds of clock time run before the
		// wait for the refresh request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The third request is the refresh's load, after the two from opening the page.
		waitForRequests(3);
		View grid = a.findViewById(R.id.staggeredGridView1);
		assertEquals(View.GONE, a.findViewById(R.id.tab0_null).getVisibility());
		assertNotNull(findText(grid, "写周报"));
		// Each item shows the publisher's name as well as the content.
		assertNotNull(findText(grid, "老板"));
		// The older task sits second in the newest-first grid, so this click checks that an item
		// other than the first maps to its own task.
		clickItemShowing(grid, "整理会议纪要");
		Intent detail = next(a);
		assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("整理会议纪要", ((Task) detail.getSerializableExtra("data")).getContent());
	}

	@Test
	public void emptyFeedShowsItsEmptyView() {
		signIn(me);
		Tab0Activity a = Robolectric.buildActivity(Tab0Activity.class).setup().get();
		waitForRequests(2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tab0_null).getVisibility());
		// Both views are checked, so the grid must really be hidden and not just covered by the
		// empty view.
		assertEquals(View.GONE, a.findViewById(R.id.staggeredGridView1).getVisibility());
	}

	@Test
	public void unreadNoticeShowsTheRedDotAndOpensNotices() throws Exception {
		signIn(boss);
		Tab0Activity a = Robolectric.buildActivity(Tab0Activity.class).setup().get();
		waitForRequests(2);
		// Nothing has happened yet, so the red dot is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.newmsg).getVisibility());
		// me finishing the task is what gives boss an unread notice; the two posts bring the log
		// to four requests.
		finishedBy(me, server.publishTask(boss, String.valueOf(me.mid), "写周报", "random"));
		// The polling service is created and started once by hand, with its ACTION, so it checks
		// for unread counts now.
		Robolectric.buildService(PollingService.class, new Intent(PollingService.ACTION)).create().startCommand(0, 1);
		waitForRequests(5);
		// Index 4 is the fifth request: two from the page, two posts, then the polling check. That
		// check must be Account/unread, which AccountApi answers with one count per unread
		// counter.
		assertEquals("Account/unread", server.requestLog.get(4));
		assertEquals(View.VISIBLE, a.findViewById(R.id.newmsg).getVisibility());
		click(a, R.id.rel_tab0_commit);
		assertEquals(NotifyActivity.class.getName(), next(a).getComponent().getClassName());
		// Opening the notices clears the red dot on this page, and no further request is waited
		// for.
		assertEquals(View.GONE, a.findViewById(R.id.newmsg).getVisibility());
	}

	/** The receiver takes and finishes the task from another device. */
	private void finishedBy(StubServer.User u, StubServer.Task t) throws Exception {
		String token = server.issueToken(u);
		post("task/receive", "token", token, "tid", "" + t.tid);
		post("task/finsh", "token", token, "tid", "" + t.tid);
	}

	@Test
	public void publisherConfirmsAFinishedTaskFromItsNotice() throws Exception {
		StubServer.Task t = server.publishTask(boss, String.valueOf(me.mid), "写周报", "random");
		finishedBy(me, t);
		signIn(boss);
		NotifyActivity a = Robolectric.buildActivity(NotifyActivity.class).setup().get();
		// Two posts plus the notice list load make three requests.
		waitForRequests(3);
		ListView list = (ListView) a.findViewById(R.id.f_listview);
		// The only notice is the one that finishing the task produced.
		assertEquals(1, list.getAdapter().getCount());
		// populateItems lays out the ListView's rows so that getChildAt(0) and findText can reach
		// them.
		shadowOf(list).populateItems();
		assertNotNull(findText(list, "写周报"));
		// Confirming sends the fourth request and, as the next asserts check, moves me's progress
		// on the task to "wancheng".
		list.getChildAt(0).findViewById(R.id.notify_item_confirm).performClick();
		waitForRequests(4);
		assertEquals(str(R.string.apply_notify_suc), toast());
		assertEquals("wancheng", t.status(me.mid));
		shadowOf(list).populateItems();
		assertNotNull(findText(list, str(R.string.confirm_text_yet)));
		tap(list.getChildAt(0).findViewById(R.id.notify_item_confirm)); // confirmed: no second confirm
		// The log already holds four requests, so this wait returns at once; the size check then
		// shows that the second tap sent nothing.
		waitForRequests(4);
		assertEquals(4, server.requestLog.size());
	}

	@Test
	public void noNoticesShowsTheEmptyPanel() {
		signIn(boss);
		NotifyActivity a = Robolectric.buildActivity(NotifyActivity.class).setup().get();
		// Only the notice list is loaded; with nothing in it, the empty panel shows.
		waitForRequests(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_no_notify).getVisibility());
	}

	@Test
	public void detailTakesFinishesReceivesAndSharesTheReward() throws Exception {
		// This is the boss's only item, and the test expects the random reward to draw it.
		StubServer.Item prize = server.addItem(boss, "电影票两张", "");
		StubServer.Task t = server.publishTask(boss, String.valueOf(me.mid), "写周报", "random");
		signIn(me);
		TaskDetailActivity a = openDetail(t);
		assertEquals("写周报", ((TextView) a.findViewById(R.id.text_task_content)).getText().toString());
		assertEquals("小王", ((TextView) a.findViewById(R.id.text_claim_to)).getText().toString());
		assertEquals(str(R.string.task_state_0), state(a));

		click(a, R.id.rel_commit);
		// An empty comment is refused with a toast before any request is sent. The wait for two
		// requests below shows that the filled-in comment is the second request.
		assertEquals(str(R.string.err_add_comment), toast());
		type(a, R.id.edit_comment, "马上就写");
		click(a, R.id.rel_commit);
		waitForRequests(2);
		assertEquals("马上就写", t.comments.get(0).get("content"));
		ListView comments = (ListView) a.findViewById(R.id.comment_listview);
		shadowOf(comments).populateItems();
		assertNotNull(findText(comments, "马上就写"));

		// The same button first takes the task (third request, state 1) and then finishes it
		// (fourth request, state 2, server status "dengdaiqueren").
		click(a, R.id.rel_deal_task);
		waitForRequests(3);
		assertEquals(str(R.string.task_state_1), state(a));
		click(a, R.id.rel_deal_task);
		waitForRequests(4);
		assertEquals("dengdaiqueren", t.status(me.mid));
		assertEquals(str(R.string.task_state_2), state(a));
		// The boss confirms outside the app through the first notice, the one the finish produced.
		// This is the fifth request, made before the page is reopened.
		post("task/confirm", "token", server.issueToken(boss), "nid", "" + server.notices.get(0).nid);

		// The page is reopened so it reloads the confirmed task; openDetail waits for the sixth
		// request.
		a = openDetail(t);
		assertEquals(str(R.string.task_state_3), state(a));
		click(a, R.id.rel_deal_task); // a random reward: the scratch card
		View card = a.findViewById(R.id.rubbler);
		// The scratch gesture is a press at (0, 10), then moves every 20 pixels along y = 10 until
		// 40 past the card's width. A card 100 wide gets moves at 20, 40, … 140, seven in all, so
		// the whole width is rubbed.
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		for (int x = 20; x <= card.getWidth() + 40; x += 20) {
			card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10, 0));
		}
		// The count is taken after the gesture, so the next request logged must be the award claim
		// that the scratching sent.
		int before = server.requestLog.size();
		waitForRequests(before + 1);
		assertEquals("task/receiveAwards", server.requestLog.get(before));
		assertEquals("chakanjiangli", t.status(me.mid));
		// The award stored on the server for me is the boss's item, and the card shows its name.
		assertEquals(prize.sid, t.progress.get(me.mid).award.sid);
		assertEquals("电影票两张", ((TextView) a.findViewById(R.id.rel_jl_card_name)).getText().toString());
		assertEquals(str(R.string.task_state_4), state(a));

		// Sharing sends one more request before the choice dialog; item 1 of that dialog is
		// expected to share to the timeline scene.
		click(a, R.id.commit_share);
		waitForRequests(before + 2);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		SendMessageToWX.Req req = WorkFun.getWXAPI().getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		// The shared link must point at a share page under this server's URL, and the description
		// must name the publisher.
		assertTrue(req.message.mediaObject.webpageUrl.startsWith(server.url() + "s/"));
		assertTrue(req.message.description.contains("老板"));
	}

	@Test
	public void takenRewardIsShownAgain() throws Exception {
		// Every step up to the claimed award is done by posts, as me and boss, so the page opens
		// already in state 4.
		server.addItem(boss, "咖啡一杯", "");
		StubServer.Task t = server.publishTask(boss, String.valueOf(me.mid), "订会议室", "random");
		finishedBy(me, t);
		post("task/confirm", "token", server.issueToken(boss), "nid", "" + server.notices.get(0).nid);
		post("task/receiveAwards", "token", server.issueToken(me), "tid", "" + t.tid);
		signIn(me);
		TaskDetailActivity a = openDetail(t);
		assertEquals(str(R.string.task_state_4), state(a));
		int sent = server.requestLog.size();
		// Showing an award already claimed takes one request, which brings back the item's name.
		click(a, R.id.rel_deal_task);
		waitForRequests(sent + 1);
		assertEquals("咖啡一杯", ((TextView) a.findViewById(R.id.rel_jl_card_name)).getText().toString());
	}

	@Test
	public void aRewardCoverWithNoWidthIsShownSquare() throws Exception {
		StubServer.Item ticket = server.addItem(boss, "电影票", "");
		// Only the height is set on the item, and the width stays as the stub server made it. The
		// task names this item as its reward by sid rather than "random".
		ticket.height = 120;
		StubServer.Task t = server.publishTask(boss, String.valueOf(me.mid), "写周报", "" + ticket.sid);
		signIn(me);
		View cover = openDetail(t).findViewById(R.id.task_img_task_cover);
		// Even with a height of 120, the cover's layout comes out square.
		assertEquals(cover.getLayoutParams().width, cover.getLayoutParams().height);
	}

	@Test
	public void friendsPageListsTheirTasks() throws Exception {
		server.publishTask(boss, String.valueOf(me.mid), "写周报", "random");
		signIn(me);
		// The page gets a ModelUser that carries only boss's mid and name.
		ModelUser friend = new ModelUser();
		friend.setMid(boss.mid);
		friend.setRealname(boss.username);
		UsersDetailActivity a = Robolectric.buildActivity(UsersDetailActivity.class,
				new Intent().putExtra("data", friend)).setup().get();
		waitForRequests(1);
		// This guards the expected text below: the hint is filled with this phone by a plain
		// replace of its %s.
		assertEquals("13800000001", boss.phone);
		assertNotNull(findText(a.findViewById(R.id.text_account), str(R.string.text_uaccount_hint).replace("%s", boss.phone)));
		// Opening a task from the friend's page leads to the same detail page as the feed.
		clickItemShowing(a.findViewById(R.id.staggeredGridView1), "写周报");
		assertEquals(TaskDetailActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void myPublishedTasksAreListed() throws Exception {
		server.publishTask(boss, String.valueOf(me.mid), "写周报", "random");
		signIn(boss);
		ListMyTaskActivity a = Robolectric.buildActivity(ListMyTaskActivity.class).setup().get();
		// boss's own list needs one request, and boss's published task must show in it.
		waitForRequests(1);
		assertNotNull(findText(a.findViewById(R.id.staggeredGridView1), "写周报"));
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedButOnlyASignedOneIsInstalled() throws Exception {
		// A server version that the app offers to update to, plus mounted external storage so the
		// download can be written.
		server.version = "2.0";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn(me);
		Tab0Activity a = Robolectric.buildActivity(Tab0Activity.class).setup().get();
		waitForRequests(2);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("新版本", shadowOf(offer).getMessage().toString());
		// The negative button of this offer is the one that starts the download.
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Waits until the server has been asked for this file, which FinalHttp fetches on a
		// background thread.
		waitForPath("download/gift-2.0.apk");
		// Progress reaches the dialog through onLoading calls posted to the main looper. 100%
		// shows once the last chunk's progress has run, and the success callback is posted right
		// after it.
		waitFor(() -> "100%".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtProgress))
				.getText().toString().trim()));
		// the download is no package signed like the app: it is dropped, not installed
		assertNull(shadowOf(a).getNextStartedActivity());
		// This is where the download would stay: workfun/DownloadApk on external storage, named
		// from getProName plus the version and ".apk".
		assertFalse(new File(Environment.getExternalStorageDirectory().getPath() + "/workfun/DownloadApk/",
				WorkFun.getProName(a) + "2.0.apk").exists());
	}

	@Test
	public void sameVersionOffersNothing() {
		signIn(me);
		Robolectric.buildActivity(Tab0Activity.class).setup().get();
		// server.version is left unchanged, so the update check offers nothing and no dialog is
		// ever made.
		waitForRequests(2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
