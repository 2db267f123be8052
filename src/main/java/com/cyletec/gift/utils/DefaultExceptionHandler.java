package com.cyletec.gift.utils;

import android.content.Context;
import android.os.Process;

/**
 * 未捕获异常：记录日志，关闭所有界面并结束进程
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;

	public DefaultExceptionHandler(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		CommonUtil.log(context.getPackageName() + " crash: " + android.util.Log.getStackTraceString(ex));
		AppManager.getAppManager().AppExit(context);
		Process.killProcess(Process.myPid());
	}
}
