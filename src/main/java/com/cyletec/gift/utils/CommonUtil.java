package com.cyletec.gift.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cyletec.gift.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具：日志、提示、输入校验和时间格式
 */
public class CommonUtil {

	public static final String TAG = "gift";

	/** 服务器与本地共用的时间格式，如 2014-12-11 09:12:10 */
	private static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 两次点击的最短间隔（毫秒） */
	private static final long DOUBLE_CLICK_SPACE = 500;
	private static long lastClickTime;

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** null、空串或只有空白 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 昵称长度：汉字算两个字符，共 2 到 16 个字符 */
	public static boolean isRealNikeLength(String nike) {
		if (nike == null) {
			return false;
		}
		int length = 0;
		for (char c : nike.toCharArray()) {
			length += c > 0x7f ? 2 : 1;
		}
		return length >= 2 && length <= 16;
	}

	/** 密码：6 到 16 位字母或数字 */
	public static boolean isMatchRegiestPass(String pass) {
		return pass != null && pass.matches("^[A-Za-z0-9]{6,16}$");
	}

	public static boolean isPattenPass(String pass) {
		return isMatchRegiestPass(pass);
	}

	public static boolean isPattenPassStr(String pass) {
		return isMatchRegiestPass(pass);
	}

	/** 11 位手机号，以 1 开头 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 短信验证码：6 位数字 */
	public static boolean isValidateNO(String vcode) {
		return vcode != null && vcode.matches("^\\d{6}$");
	}

	/** 1 到 10 个字，不含空白 */
	public static boolean isMatchMedalReason(String name) {
		return name != null && name.matches("^\\S{1,10}$");
	}

	/** 勋章理由：1 到 50 个字 */
	public static boolean isMatchMedalReasons(String reason) {
		return reason != null && reason.trim().length() > 0 && reason.length() <= 50;
	}

	/** 两次点击间隔太短时返回 true */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < DOUBLE_CLICK_SPACE;
		lastClickTime = time;
		return fast;
	}

	/** 当前界面是否在任务栈顶 */
	public static boolean isTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName top = tasks.get(0).topActivity;
		return top != null && top.getClassName().equals(context.getClass().getName());
	}

	/** 当前时间，yyyy-MM-dd HH:mm:ss */
	public static String getFillDateWithYear() {
		return new SimpleDateFormat(FULL_FORMAT, Locale.CHINA).format(new Date());
	}

	/** 当前时间，MM-dd HH:mm */
	public static String getFillDate() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/** yyyy-MM-dd HH:mm:ss → MM-dd HH:mm；无法解析时原样返回 */
	public static String getDateAndTimeByFull(String full) {
		return reformat(full, "MM-dd HH:mm");
	}

	/** yyyy-MM-dd HH:mm:ss → yyyy年MM月，按月分组用 */
	public static String spliteYearAndMonthDateByFull(String full) {
		return reformat(full, "yyyy年MM月");
	}

	private static String reformat(String full, String pattern) {
		try {
			Date date = new SimpleDateFormat(FULL_FORMAT, Locale.CHINA).parse(full);
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		} catch (ParseException | NullPointerException e) {
			return full;
		}
	}

	/** 请求未成功时的提示：有 info 显示 info，否则显示网络错误 */
	public static void showHttpFaild(Context context, int status, String info) {
		log("status: " + status);
		if (isEmpty(info)) {
			showToast(context, R.string.neterror);
		} else {
			showToast(context, info);
		}
	}
}
