/*
 * Tests the personal page Tab4Activity and the settings, password-change and feedback screens for
 * one signed-in user with a phone number. Tests click rows and compare the class of the next
 * started activity, check toasts, and check state kept by the stub server. Images are chosen with
 * pickFromGallery, and uploads are awaited with waitFor.
 */
package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.cyletec.gift.activity.ChangPassActivity;
import com.cyletec.gift.activity.FeedBackActivity;
import com.cyletec.gift.activity.ListMyAwardActivity;
import com.cyletec.gift.activity.ListMyTaskActivity;
import com.cyletec.gift.activity.PhoneReLoginActivity;
import com.cyletec.gift.activity.SettingActivity;
import com.cyletec.gift.activity.Tab4Activity;
import com.cyletec.gift.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyPageTest extends AppTestBase {

	private StubServer.User me;

	@Before
	public void people() {
		// The phone number is needed because the page shows it and the password test signs in with
		// it.
		me = server.createUser("小王", "13800000002", "abc123");
		signIn(me);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pageShowsTheUserChangesTheAvatarAndOpensItsRows() throws Exception {
		Tab4Activity a = Robolectric.buildActivity(Tab4Activity.class).setup().get();
		assertEquals("小王", text(a, R.id.text_uname));
		assertEquals(str(R.string.tab4_phone_pre) + "13800000002", text(a, R.id.text_phone));

		pickFromGallery(a, R.id.image_uicon);
		waitFor(() -> !me.avatarUrl.isEmpty() && me.avatarUrl.equals(Data.getUserData().getAvatarBig()));
		assertTrue(me.avatarUrl.startsWith(server.url() + "uploads/"));
		// a refusal after the upload still comes back as {status, info}
		PhoneReLoginActivity login = Robolectric.buildActivity(PhoneReLoginActivity.class).setup().get();
		type(login, R.id.edit_login_nikename, "13800000002");
		type(login, R.id.edit_login_pass, "wrong12");
		click(login, R.id.login_btn);
		waitFor(() -> "用户名或密码错误".equals(toast()));

		int[] rows = { R.id.tab4_rel_2, R.id.tab4_rel_3, R.id.tab4_rel_4, R.id.btn_commit };
		Class<?>[] screens = { ListMyTaskActivity.class, ListMyAwardActivity.class, FeedBackActivity.class,
				SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(a, rows[i]);
			assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
		}
		click(a, R.id.rel_share_wx);
		assertEquals(str(R.string.inveted_text1), WorkFun.getWXAPI().getLastReq().message.description);
	}

	@Test
	public void aRefusedAvatarUploadSaysSoAndHidesTheProgress() {
		Tab4Activity a = Robolectric.buildActivity(Tab4Activity.class).setup().get();
		server.tokens.clear();
		pickFromGallery(a, R.id.image_uicon);
		waitFor(() -> str(R.string.upload_img_exception).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsShowTheVersionAndLogOut() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("1.0", text(a, R.id.text_version).replace(str(R.string.app_version), ""));
		click(a, R.id.rel_change_pass);
		assertEquals(ChangPassActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.rel_feedback);
		assertEquals(FeedBackActivity.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.rel_exit);
		assertTrue(a.isFinishing());
		assertEquals(PhoneReLoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("", Data.getUserData().getC_token());
		assertEquals(0, Data.getUserData().getMid());
	}

	@Test
	public void passwordChangeChecksItsFieldsThenLogsOut() throws Exception {
		ChangPassActivity a = Robolectric.buildActivity(ChangPassActivity.class).setup().get();
		click(a, R.id.commit_btn);
		assertEquals(str(R.string.err_old_pass), toast());
		type(a, R.id.edit_pass_old, "abc123");
		type(a, R.id.edit_pass_new, "x1");
		click(a, R.id.commit_btn);
		assertEquals(str(R.string.err_new_pass), toast());
		type(a, R.id.edit_pass_new, "newpass1");
		type(a, R.id.edit_pass_renew, "newpass2");
		click(a, R.id.commit_btn);
		assertEquals(str(R.string.err_renew_pass), toast());
		assertTrue(server.requestLog.isEmpty());

		type(a, R.id.edit_pass_old, "wrong12");
		type(a, R.id.edit_pass_renew, "newpass1");
		click(a, R.id.commit_btn);
		waitForRequests(1);
		assertEquals("原密码错误", toast());
		assertFalse(a.isFinishing());

		type(a, R.id.edit_pass_old, "abc123");
		type(a, R.id.edit_pass_new, "newpass1");
		type(a, R.id.edit_pass_renew, "newpass1");
		click(a, R.id.commit_btn);
		waitFor(() -> a.isFinishing());
		assertEquals(PhoneReLoginActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(server.checkPassword(me, "newpass1"));
		assertTrue(post("account/login", "phone", me.phone, "password", "newpass1").contains("\"status\":200"));
	}

	@Test
	public void feedbackNeedsContentAndIsKept() throws Exception {
		FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		click(a, R.id.commit_btn);
		assertEquals(str(R.string.err_feed_content), toast());
		Thread.sleep(600); // the button ignores a second tap that comes too fast
		type(a, R.id.feed_content, "希望增加夜间模式");
		type(a, R.id.feed_contact, "wang@example.com");
		click(a, R.id.commit_btn);
		waitFor(() -> a.isFinishing());
		assertEquals(str(R.string.feed_succ), toast());
		assertEquals("希望增加夜间模式", server.feedbacks.get(0).get("content"));
		assertEquals("wang@example.com", server.feedbacks.get(0).get("contact"));
	}
}
