/*
 * Starts the stub server, points WorkFun's server setting at its url, and builds whichever
 * activity the manifest marks as launcher. It then prints the server url, the screen's class name
 * and every visible text or hint. The server is stopped in finally even if the screen fails to
 * start.
 */
package com.cyletec.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyletec.gift.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): starts the stub server on 127.0.0.1, points gift.server at it,
 * starts the launcher activity under Robolectric and prints what its screen shows.
 * Not part of the test suite (its name matches no test pattern): run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The port comes from gift.port, default 0, and the real address is read back from url().
		StubServer server = new StubServer(Integer.getInteger("gift.port", 0)).start();
		// Set before the activity is built so its requests reach the stub.
		System.setProperty(WorkFun.SERVER_SETTING, server.url());
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
			// The class is taken from the manifest, so changing the launcher needs no change here.
			Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(launcher, main).setup().get();
			System.out.println("server: " + server.url());
			System.out.println("screen: " + launcher.getSimpleName());
			print(screen.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth first. A hidden view is skipped with all its children, a text view
	 * prints its text or its hint in brackets, and empty ones print nothing.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().length() > 0 ? t.getText().toString()
					: t.getHint() != null ? "[" + t.getHint() + "]" : "";
			if (!text.isEmpty()) {
				System.out.println("  " + text);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
