/*
 * Tests the medal feeds on Main1, the update offer, polling for new medals, and sending, sharing
 * and custom medals in SendMedalActivity1, plus the month-grouped medal record. The @Before method
 * creates two befriended users and signs in the first. It also sets preferences so that both feed
 * timestamps lie far in the past, which makes every seeded record newer than them. Medals are
 * seeded by posting medal/send straight to the server as the friend. Tests wait on paths in
 * server.requestLog because the app's requests finish asynchronously.
 */
package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.cyletec.gift.activity.DuihuanActivity;
import com.cyletec.gift.activity.SendMedalActivity1;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.db.Dao;
import com.cyletec.gift.fragment.Main1;
import com.cyletec.gift.server.StubServer;
import com.cyletec.gift.utils.GiftUtil;
import com.cyletec.gift.utils.PreferenceUitl;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MedalsTest extends AppTestBase {

	/**
	 * me is the signed-in user and li is the friend who sends the seeded medals.
	 */
	private StubServer.User me, li;

	@Before
	public void people() {
		me = server.createUser("小王", "", "abc123");
		li = server.createUser("李雷", "", "abc123");
		server.befriend(me, li);
		signIn(me);
		// a returning user who has seen the guides, with feeds read long ago
		android.content.Context app = RuntimeEnvironment.getApplication();
		PreferenceUitl.setSharedPreBoolean(app, "s_1_1", true);
		PreferenceUitl.setSharedPreBoolean(app, "s_1_2", true);
		PreferenceUitl.setSharedPre(app, "mylist_time", "2000-01-01 00:00:00");
		PreferenceUitl.setSharedPre(app, "alllist_time", "2000-01-01 00:00:00");
	}

	private void medal(StubServer.User from, StubServer.User to, String medal, String reason) throws Exception {
		// A fresh token is issued for the sender, and the receiver's mid is sent as a string, so
		// seeding never depends on the app being signed in as that user.
		post("medal/send", "token", server.issueToken(from), "mid", "" + to.mid, "medal", medal, "content", reason,
				"fulidian", "30");
	}

	@Test
	public void feedsShowMyMedalsAndEveryonesAndKeepThemLocally() throws Exception {
		medal(li, me, "xiaolv", "周报写得快");
		// The sleep of just over a second gives the two records distinct createTime values. That
		// order decides which reason is shown first and which time ends up stored as mylist_time.
		Thread.sleep(1100);
		medal(li, me, "zhiliang", "方案很扎实");
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		waitForPath("medal/listAll");
		waitForPath("medal/myList");
		FlipViewController flip = (FlipViewController) m.findViewById(R.id.flipview);
		assertNotNull(findText(flip, "方案很扎实"));
		assertNotNull(findText(flip, "李雷"));
		// A touch down and up at the same point is sent to the flip view; after it, the earlier
		// medal's reason must be findable.
		flip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		flip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertNotNull(findText(flip, "周报写得快"));
		assertEquals(2, Dao.getMedalInfoDao().getAllMedalInfos().size());
		// mylist_time must equal the createTime of records.get(1), the later of the two medals.
		assertEquals(server.records.get(1).createTime,
				PreferenceUitl.getSharedPre(RuntimeEnvironment.getApplication(), "mylist_time"));

		// The exchange entry opens DuihuanActivity with the sender's mid, as a string, in from_id.
		findText(flip, str(R.string.text_duihuan)).performClick();
		Intent shop = next(m);
		assertEquals(DuihuanActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(String.valueOf(li.mid), shop.getStringExtra("from_id"));

		click(m, R.id.text2_pre);
		// The text2_pre tab must show the all-medals panel with both records and a new-message
		// label formatted with 2.
		assertEquals(View.VISIBLE, m.findViewById(R.id.relate_right).getVisibility());
		ListView all = (ListView) m.findViewById(R.id.all_medal_listview);
		shadowOf(all).populateItems();
		assertEquals(2, all.getAdapter().getCount());
		assertEquals(String.format(str(R.string.alllist_new_info_num), 2),
				((TextView) m.findViewById(R.id.toast_new_msg)).getText().toString());

		// the next start shows the local tables and asks only for newer records
		int myLists = java.util.Collections.frequency(server.requestLog, "medal/myList");
		Main1 again = Robolectric.buildActivity(Main1.class).setup().get();
		waitForRequests(server.requestLog.size());
		assertEquals(myLists, java.util.Collections.frequency(server.requestLog, "medal/myList"));
		assertNotNull(findText(again.findViewById(R.id.flipview), "方案很扎实"));

		// offline, a start asks only for the update: its failure hides the progress
		offline();
		Robolectric.buildActivity(Main1.class).setup();
		// Waits for the progress dialog to close once the update check fails while offline.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aDownloadThatIsNotSignedLikeTheAppIsNotInstalled() {
		// The server advertises version 2.0 and storage is mounted, so the download can be
		// written. The offer's negative button starts it. Once the progress text reads 100%, no
		// activity may be started and no apk may remain at the path built from getProName plus the
		// version.
		server.version = "2.0";
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		waitForPath("androidVersion.json");
		android.app.AlertDialog offer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(offer).getMessage().toString());
		offer.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		waitForPath("download/gift-2.0.apk");
		waitFor(() -> "100%".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtProgress))
				.getText().toString().trim()));
		assertEquals(null, shadowOf(m).getNextStartedActivity());
		java.io.File apk = new java.io.File(android.os.Environment.getExternalStorageDirectory().getPath()
				+ "/gift/DownloadApk/", WorkFun.getProName(m) + "2.0.apk");
		assertFalse(apk.exists());
	}

	@Test
	public void emptyFeedSaysSo() {
		Robolectric.buildActivity(Main1.class).setup();
		waitForPath("medal/myList");
		assertEquals(str(R.string.medal_all_result_null), toast());
	}

	@Test
	public void newMedalsFromPollingMarkTheFeed() throws Exception {
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		waitForPath("medal/listAll");
		Thread.sleep(1100);
		medal(li, me, "jingye", "周末加班");
		Robolectric.buildService(com.cyletec.gift.listener.PollingService.class,
				new Intent(com.cyletec.gift.listener.PollingService.ACTION)).create().startCommand(0, 1);
		waitForPath("Account/unread");
		assertEquals(View.VISIBLE, m.findViewById(R.id.text_new_click).getVisibility());
		int sent = server.requestLog.size();
		click(m, R.id.text_new_click);
		waitForRequests(sent + 1);
		assertNotNull(findText(m.findViewById(R.id.flipview), "周末加班"));
	}

	private SendMedalActivity1 openSend() {
		SendMedalActivity1 a = Robolectric.buildActivity(SendMedalActivity1.class).setup().get();
		// Waits for the friend list, so the grid has friend cells before a test taps them.
		waitForPath("friend/listMyFriends");
		return a;
	}

	private static void tapGrid(SendMedalActivity1 a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.grid_flist);
		// populateItems creates the grid cells. Idling the main looper for two seconds of looper
		// time then runs work the tap posted with a delay.
		shadowOf(grid).populateItems();
		grid.getChildAt(position).findViewById(R.id.listItem_image).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void sendingAMedalChecksTheReasonAndRaisesTheReceiversCount() {
		StubServer.User han = server.createUser("韩梅梅", "", "abc123");
		server.befriend(me, han);
		SendMedalActivity1 a = openSend();
		type(a, R.id.edit_name, "");
		tapGrid(a, 2);
		assertEquals(str(R.string.err_medal_reason_null), toast());
		type(a, R.id.edit_name, new String(new char[51]).replace('\0', '好'));
		tapGrid(a, 2);
		assertEquals(str(R.string.err_medal_reason_nomatch), toast());
		assertFalse(server.requestLog.contains("medal/send"));

		type(a, R.id.edit_name, "协作顺畅");
		tapGrid(a, 3);
		waitForPath("medal/send");
		assertEquals(str(R.string.send_medal_succes), toast());
		assertEquals(1, han.medalNum);
		assertEquals(10, server.balance(han.mid, me.mid));
		StubServer.Record r = server.records.get(0);
		assertEquals(GiftUtil.getMedalByGridIndex(((android.widget.Gallery) a.findViewById(R.id.GalleryFlow))
				.getSelectedItemPosition()), r.medal);
		assertEquals(han.mid, r.to);

		// the next visit shows every friend from the local table, the latest recipient first
		SendMedalActivity1 again = Robolectric.buildActivity(SendMedalActivity1.class).setup().get();
		GridView grid = (GridView) again.findViewById(R.id.grid_flist);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(han.mid, ((ModelUser) grid.getAdapter().getItem(2)).getMid());
		assertEquals(li.mid, ((ModelUser) grid.getAdapter().getItem(3)).getMid());
	}

	@Test
	public void customMedalNeedsANameOfOneToFourCharacters() {
		SendMedalActivity1 a = openSend();
		android.widget.Gallery gallery = (android.widget.Gallery) a.findViewById(R.id.GalleryFlow);
		// Selecting position 5 and then calling the item-selected listener by hand chooses the
		// custom medal entry. With no name given yet, the send is refused with
		// err_medal_title_null.
		gallery.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 5, 5);
		type(a, R.id.edit_name, "点子多");
		tapGrid(a, 2);
		assertEquals(str(R.string.err_medal_title_null), toast());

		shadowOf(gallery).populateItems();
		View custom = findText(gallery, str(R.string.edit_medal_name));
		// In the name dialog a five-character name is refused with err_new_medal_name and a
		// three-character one is accepted. The record must then carry medal "zidingyi" and that
		// title.
		custom.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_medal_name)).setText("金点子大王");
		dialog.findViewById(R.id.edit_confirm).performClick();
		assertEquals(str(R.string.err_new_medal_name), toast());
		((TextView) dialog.findViewById(R.id.edit_medal_name)).setText("金点子");
		dialog.findViewById(R.id.edit_confirm).performClick();
		tapGrid(a, 2);
		waitForPath("medal/send");
		assertEquals("zidingyi", server.records.get(0).medal);
		assertEquals("金点子", server.records.get(0).title);
	}

	@Test
	public void theShareEntriesShareTheMedalThroughWeChat() {
		SendMedalActivity1 a = openSend();
		type(a, R.id.edit_name, "协作顺畅");
		tapGrid(a, 1);
		waitForPath("share/upload");
		com.tencent.mm.sdk.openapi.SendMessageToWX.Req req = WorkFun.getWXAPI().getLastReq();
		assertEquals(com.tencent.mm.sdk.openapi.SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(req.message.mediaObject.webpageUrl.startsWith(server.url() + "s/"));
		assertEquals(0, server.records.get(0).to);
	}

	@Test
	public void myMedalsAreGroupedByMonthAndShowTheirReason() throws Exception {
		medal(li, me, "xiaolv", "周报写得快");
		medal(li, me, "zhiliang", "方案很扎实");
		// Moving the first record's createTime into an earlier month gives two month groups, and
		// the older month is group 1. The count shown is 2, one per record.
		server.records.get(0).createTime = "2015-03-02 10:00:00";
		Main1 m = Robolectric.buildActivity(Main1.class).setup().get();
		GenerationBStartTest.choose(m, str(R.string.menu_medal));
		waitForPath("medal/myMedalRecord");
		assertEquals("2", ((TextView) m.findViewById(R.id.my_medal_count)).getText().toString());
		ExpandableListView list = (ExpandableListView) m.findViewById(R.id.expand_ctv);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("2015年03月", list.getExpandableListAdapter().getGroup(1));
		// Flat positions count headers and children together: 0 is the first header, 1 its child,
		// 2 the second header and 3 its child, so this relies on both groups being expanded.
		list.performItemClick(null, 3, 0); // the child of the second group
		assertEquals("周报写得快", toast());
	}
}
