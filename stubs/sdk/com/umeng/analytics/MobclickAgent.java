/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): the app's calls are kept
 * and do nothing. See README, "Stand-ins".
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
