package com.cyletec.gift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.bean.ModelUserInfo;
import com.cyletec.gift.server.StubServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the stub server, points the setting gift.server at it, and helps drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0).start();
		System.setProperty(WorkFun.SERVER_SETTING, server.url());
	}

	@After
	public void stopServer() {
		// a late answer to this test's requests would otherwise reach the next test's screens
		WorkFun.getInstance().getRequestQueue().cancelAll(request -> true);
		System.clearProperty(WorkFun.SERVER_SETTING);
		server.stop();
	}

	/** Points the setting at a port where nothing listens: every request fails as with no network. */
	protected static void offline() {
		System.setProperty(WorkFun.SERVER_SETTING, "http://127.0.0.1:1/");
	}

	/** Runs the main looper until cond holds (server answers come from other threads). */
	protected static void waitFor(BooleanSupplier cond) {
		long deadline = System.currentTimeMillis() + 10_000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the server has answered count requests in all, and the app has handled them. */
	protected void waitForRequests(int count) {
		waitFor(() -> server.requestLog.size() >= count);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Posts form fields to the stub server as another device would; returns the reply. */
	protected String post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Waits until the app has asked the server for path and has handled the answers. */
	protected void waitForPath(String path) {
		waitFor(() -> server.requestLog.contains(path));
		waitForRequests(server.requestLog.size());
	}

	/** Taps the picture view, chooses the gallery in the select_pic_item dialog and returns a picture. */
	protected static void pickFromGallery(Activity a, int pictureView) {
		click(a, pictureView);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/** Taps the add button and comes back from the reward screen it opens with a new reward. */
	protected static void addReward(Activity a, int addButton, String description) {
		click(a, addButton);
		Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
		AwardData reward = new AwardData();
		reward.setDescription(description);
		shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("data", reward));
	}

	/** The list view with its rows laid out. */
	protected static ListView list(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		shadowOf(l).populateItems();
		return l;
	}

	/** Signs the user in as the app does after login: the user and a token in the preferences. */
	protected void signIn(StubServer.User u) {
		ModelUser m = new ModelUser();
		m.setMid(u.mid);
		m.setRealname(u.username);
		m.setPhone(u.phone);
		m.setC_token(server.issueToken(u));
		ModelUserInfo.savePreferentceUser(RuntimeEnvironment.getApplication(), m);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view as a finger does: unlike performClick, a view set not clickable ignores it. */
	protected static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	protected static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The view under root whose own text is text, or null. */
	protected static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = findText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Clicks the item (a direct child of a column or list) that shows text. */
	protected static void clickItemShowing(View root, String text) {
		View v = findText(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
