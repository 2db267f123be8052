/*
 * Drives the phone login screen and the home screen under Robolectric against the stub server held
 * in the inherited server field. Each test builds a fresh activity, types and clicks through the
 * base class helpers, and then checks the toast, the next started intent, the shared user data in
 * Data, and the server's request log and token table. Checks done on the device are shown to send
 * no request at all. Server replies arrive asynchronously, so they are awaited with waitFor or
 * waitForRequests before anything is asserted.
 */
package com.cyletec.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.EditText;

import com.cyletec.gift.activity.PhoneReLoginActivity;
import com.cyletec.gift.activity.Tab0Activity;
import com.cyletec.gift.activity.Tab1Activity;
import com.cyletec.gift.activity.Tab3Activity;
import com.cyletec.gift.activity.Tab4Activity;
import com.cyletec.gift.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PhoneLoginTest extends AppTestBase {

	@Test
	public void launcherIsThePhoneLoginScreen() {
		Context app = RuntimeEnvironment.getApplication();
		// Resolving the launcher intent through the package manager tests the manifest entry, not
		// just that the class can be built.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		assertEquals(PhoneReLoginActivity.class.getName(), info.activityInfo.name);
		PhoneReLoginActivity a = Robolectric.buildActivity(PhoneReLoginActivity.class).setup().get();
		assertEquals(str(R.string.hint_account), ((EditText) a.findViewById(R.id.edit_login_nikename)).getHint().toString());
		assertNotNull(a.findViewById(R.id.login_btn));
		assertNotNull(a.findViewById(R.id.regiest_btn));
	}

	@Test
	public void badInputShowsItsToastAndSendsNothing() {
		PhoneReLoginActivity a = Robolectric.buildActivity(PhoneReLoginActivity.class).setup().get();
		// The three clicks meet the checks in the order the screen applies them: empty account,
		// then empty password, then a password too short. Each step fills the field that failed
		// before, so the next check is reached.
		click(a, R.id.login_btn);
		assertEquals(str(R.string.err_cnike_patten), toast());
		type(a, R.id.edit_login_nikename, "13800000001");
		click(a, R.id.login_btn);
		assertEquals(str(R.string.err_cpass_null), toast());
		type(a, R.id.edit_login_pass, "ab");
		click(a, R.id.login_btn);
		assertEquals(str(R.string.err_pass_patten), toast());
		// An empty request log proves every refusal happened on the device.
		assertTrue(server.requestLog.isEmpty());
	}

	@Test
	public void rightPasswordSignsInAndOpensHome() {
		StubServer.User u = server.createUser("小王", "13800000001", "secret1");
		PhoneReLoginActivity a = Robolectric.buildActivity(PhoneReLoginActivity.class).setup().get();
		type(a, R.id.edit_login_nikename, "13800000001");
		type(a, R.id.edit_login_pass, "secret1");
		click(a, R.id.login_btn);
		// The screen finishes itself only after the login reply is handled, so finishing is the
		// signal that the next intent is ready.
		waitFor(() -> a.isFinishing());
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals(u.mid, Data.getUserData().getMid());
		// The stored token must map to the same member id in the server's token table, so the app
		// kept the token the server issued.
		assertEquals(u.mid, (int) server.tokens.get(Data.getUserData().getC_token()));
		assertEquals("小王", Data.getUserData().getRealname());
	}

	@Test
	public void wrongPasswordShowsTheServersInfoAndStays() {
		server.createUser("小王", "13800000001", "secret1");
		PhoneReLoginActivity a = Robolectric.buildActivity(PhoneReLoginActivity.class).setup().get();
		type(a, R.id.edit_login_nikename, "13800000001");
		type(a, R.id.edit_login_pass, "secret2");
		click(a, R.id.login_btn);
		// Waiting for the one logged request ensures the reply was handled before the toast is
		// read; the toast text is the server's own message.
		waitForRequests(1);
		assertEquals("用户名或密码错误", toast());
		assertFalse(a.isFinishing());
		assertNull(next(a));
		// An empty token shows that nothing from the refused reply was stored.
		assertEquals("", Data.getUserData().getC_token());
	}

	@Test
	public void homeBarOpensTheFourTabs() {
		// signIn gives MainActivity a session before it is built.
		signIn(server.createUser("小王", "13800000001", "secret1"));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Names and classes are paired by index: tab_4_name opens Tab3Activity and tab_5_name
		// opens Tab4Activity.
		int[] names = { R.string.tab_1_name, R.string.tab_2_name, R.string.tab_4_name, R.string.tab_5_name };
		Class<?>[] tabs = { Tab0Activity.class, Tab1Activity.class, Tab3Activity.class, Tab4Activity.class };
		android.view.ViewGroup bar = (android.view.ViewGroup) home.findViewById(R.id.main_tab_bar);
		assertEquals(4, bar.getChildCount());
		for (int i = 0; i < tabs.length; i++) {
			// Each tab is found by its shown label, so relabelling a tab breaks this check even
			// when the bar order is unchanged.
			clickItemShowing(bar, str(names[i]));
			assertEquals(tabs[i].getName(), next(home).getComponent().getClassName());
		}
	}

	@Test
	public void backAsksToConfirmThenStopsPollingAndCloses() {
		signIn(server.createUser("小王", "13800000001", "secret1"));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		// Opening home schedules exactly one alarm, and the final assertion expects it gone.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// Back does not finish the screen at once; it shows a confirm dialog first.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(home.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertTrue(home.isFinishing());
		// Confirming both finishes the screen and cancels the scheduled alarm.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}
}
