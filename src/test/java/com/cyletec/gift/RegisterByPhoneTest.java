/*
 * Walks phone registration one screen at a time: number, SMS code, password, nickname, picture.
 * Each screen is opened directly with the extras the previous screen would pass, so a test checks
 * one screen's refusals and the intent it starts next. That intent must carry the values forward:
 * phone, code, password, then username. The stub server's smsCodes map holds the code a phone must
 * enter. Its request log tells waits when a reply was handled. The last tests register a user and
 * then log in with that account.
 */
package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cyletec.gift.activity.PhoneReLoginActivity;
import com.cyletec.gift.activity.SetNikeActivity;
import com.cyletec.gift.activity.SetPhoneActivity;
import com.cyletec.gift.activity.SetPhoneCodeActivity;
import com.cyletec.gift.activity.SetPhonePassActivity;
import com.cyletec.gift.activity.SetUiconActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterByPhoneTest extends AppTestBase {

	/**
	 * Eleven digits starting with 1, so it passes the phone check; the ten-digit number below
	 * fails it.
	 */
	private static final String PHONE = "13912391234";

	/**
	 * The start intent is handed to the activity before setup runs, so extras are readable when
	 * the screen creates itself.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent from) {
		return Robolectric.buildActivity(c, from).setup().get();
	}

	@Test
	public void registerButtonOpensThePhoneScreen() {
		PhoneReLoginActivity a = Robolectric.buildActivity(PhoneReLoginActivity.class).setup().get();
		click(a, R.id.regiest_btn);
		assertEquals(SetPhoneActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void phoneScreenChecksTheNumberThenAsksForACode() {
		SetPhoneActivity a = Robolectric.buildActivity(SetPhoneActivity.class).setup().get();
		// An empty number and a ten-digit number are both refused with the same toast before any
		// request is sent.
		click(a, R.id.commit_next_step);
		assertEquals(str(R.string.err_phone), toast());
		type(a, R.id.phone_number, "1391234567");
		click(a, R.id.commit_next_step);
		assertEquals(str(R.string.err_phone), toast());
		assertTrue(server.requestLog.isEmpty());
		type(a, R.id.phone_number, PHONE);
		click(a, R.id.commit_next_step);
		// Only a valid number sends a request, and the code screen opens after that reply.
		waitForRequests(1);
		Intent code = next(a);
		assertEquals(SetPhoneCodeActivity.class.getName(), code.getComponent().getClassName());
		assertEquals(PHONE, code.getStringExtra("phone"));
		assertTrue(server.smsCodes.get(PHONE).matches("\\d{6}"));
	}

	@Test
	public void codeScreenResendsAndChecksTheCode() {
		// A code is seeded here because this test opens the code screen directly.
		server.newSmsCode(PHONE);
		SetPhoneCodeActivity a = open(SetPhoneCodeActivity.class, new Intent().putExtra("phone", PHONE));
		assertEquals(String.format(str(R.string.text_sendphone_hint), "139****91234"),
				((android.widget.TextView) a.findViewById(R.id.send_text)).getText().toString());
		// The resend is the first logged request and may replace the code, so the code is read
		// from the server only after it.
		click(a, R.id.getvcode_text);
		waitForRequests(1);
		assertEquals("account/sendSMSCode", server.requestLog.get(0));
		String sms = server.smsCodes.get(PHONE);
		// Picks a wrong code that surely differs from the real one: 000001 if the real code is
		// 000000, otherwise 000000.
		type(a, R.id.phone_number, sms.equals("000000") ? "000001" : "000000");
		click(a, R.id.commit_next_step);
		// A wrong code is refused by the server, not the device, so the toast is the server's
		// message and no screen opens.
		waitForRequests(2);
		assertEquals("验证码错误", toast());
		assertNull(next(a));
		type(a, R.id.phone_number, sms);
		click(a, R.id.commit_next_step);
		waitForRequests(3);
		Intent pass = next(a);
		assertEquals(SetPhonePassActivity.class.getName(), pass.getComponent().getClassName());
		// The accepted code travels on, because the registration request at the end sends it
		// again.
		assertEquals(sms, pass.getStringExtra("code"));
	}

	@Test
	public void passwordScreenChecksBothFields() {
		SetPhonePassActivity a = open(SetPhonePassActivity.class,
				new Intent().putExtra("phone", PHONE).putExtra("code", "123456"));
		type(a, R.id.edit_pass, "abc");
		// Three characters is below the six that the password rule needs (see RulesTest).
		click(a, R.id.rel_next);
		assertEquals(str(R.string.err_pass), toast());
		type(a, R.id.edit_pass, "abc123");
		type(a, R.id.edit_confirm_pass, "abc124");
		click(a, R.id.rel_next);
		assertEquals(str(R.string.err_confirm_pass), toast());
		type(a, R.id.edit_confirm_pass, "abc123");
		click(a, R.id.rel_next);
		// The password screen sends nothing, so the next intent is read straight after the click
		// with no wait.
		Intent nike = next(a);
		assertEquals(SetNikeActivity.class.getName(), nike.getComponent().getClassName());
		assertEquals("abc123", nike.getStringExtra("password"));
	}

	@Test
	public void nameScreenRefusesEmptyLongAndTakenNames() {
		// Another user already holds this name, so only the server can refuse it.
		server.createUser("老李", "13800000009", "abc123");
		SetNikeActivity a = open(SetNikeActivity.class, new Intent().putExtra("phone", PHONE)
				.putExtra("code", "123456").putExtra("password", "abc123").putExtra("repassword", "abc123"));
		click(a, R.id.commit_next_step);
		assertEquals(str(R.string.err_cnike_patten), toast());
		// Eleven Chinese characters count as twenty-two under the length rule and are refused on
		// the device, with the same toast as an empty name.
		type(a, R.id.edit_nike, "一二三四五六七八九十一");
		click(a, R.id.commit_next_step);
		assertEquals(str(R.string.err_cnike_patten), toast());
		type(a, R.id.edit_nike, "老李");
		click(a, R.id.commit_next_step);
		// A name that passes the local checks is then sent to the server.
		waitForRequests(1);
		assertEquals("该用户名已被占用", toast());
		type(a, R.id.edit_nike, "小张");
		click(a, R.id.commit_next_step);
		waitForRequests(2);
		Intent icon = next(a);
		assertEquals(SetUiconActivity.class.getName(), icon.getComponent().getClassName());
		assertEquals("abc123", icon.getStringExtra("password"));
		assertEquals("小张", icon.getStringExtra("username"));
	}

	@Test
	public void pictureRegistersTheUserWhoCanThenLogIn() {
		// The seeded code is the one sent with registration, so the server accepts it.
		String sms = server.newSmsCode(PHONE);
		SetUiconActivity a = open(SetUiconActivity.class, new Intent().putExtra("phone", PHONE)
				.putExtra("code", sms).putExtra("password", "abc123").putExtra("username", "小张"));
		pickFromGallery(a, R.id.commit_next_step); // "register" without a picture asks for one
		waitFor(() -> a.isFinishing());
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		// The new user is looked up by phone, and its name, token and avatar url must all match
		// what the app stored.
		com.cyletec.gift.server.StubServer.User u = server.findUser("phone", PHONE);
		assertEquals("小张", u.username);
		assertEquals(u.mid, (int) server.tokens.get(Data.getUserData().getC_token()));
		// The picture was uploaded to the stub server, and the app keeps the url the server
		// returned.
		assertTrue(u.avatarUrl.startsWith(server.url() + "uploads/"));
		assertEquals(u.avatarUrl, Data.getUserData().getAvatarBig());

		// Logging in with the phone and password shows the new account works on the login screen.
		PhoneReLoginActivity login = Robolectric.buildActivity(PhoneReLoginActivity.class).setup().get();
		type(login, R.id.edit_login_nikename, PHONE);
		type(login, R.id.edit_login_pass, "abc123");
		click(login, R.id.login_btn);
		waitFor(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void refusedUploadShowsItsToast() {
		// No code is stored for this phone, so the server refuses the registration and no user is
		// created.
		SetUiconActivity a = open(SetUiconActivity.class, new Intent().putExtra("phone", PHONE)
				.putExtra("code", "999999").putExtra("password", "abc123").putExtra("username", "小张"));
		// Picking a picture here already sends a registration, which is the first account/reg in
		// the log.
		pickFromGallery(a, R.id.img_u_icon);
		waitForRequests(1);
		waitFor(() -> str(R.string.upload_img_exception).equals(toast()));
		assertNotEquals(true, a.isFinishing());
		assertNull(server.findUser("phone", PHONE));
		// once the server takes the code, "register" sends the saved picture again
		server.smsCodes.put(PHONE, "999999");
		// With the code now accepted, the click registers using the stored picture, which makes a
		// second account/reg call.
		click(a, R.id.commit_next_step);
		waitFor(() -> a.isFinishing());
		assertEquals(2, java.util.Collections.frequency(server.requestLog, "account/reg"));
		// The avatar url is set, so the resent registration carried the picture.
		assertFalse(server.findUser("phone", PHONE).avatarUrl.isEmpty());
	}
}
