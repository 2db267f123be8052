/*
 * Application object that other code reaches through getInstance. It holds the app-wide request
 * queue and the lazily created IWXAPI. The queue routes every outgoing URL through rewriteUrl, so
 * setting the gift.server system property redirects all requests built elsewhere without changing
 * them. Static helpers read the version name, the app name and the screen width.
 */
package com.cyletec.gift;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 应用：请求队列、版本信息、屏幕宽度和微信接口
 */
public class WorkFun extends Application {

	/** 系统属性：设置后每个请求地址的协议和主机都换成它，如 http://127.0.0.1:8765/ */
	public static final String SERVER_SETTING = "gift.server";

	public static final String WX_APP_ID = "wx_gift";

	/**
	 * Set in onCreate; getInstance, getScreenWidth and getWXAPI depend on it, so they only work
	 * after the Application has been created.
	 */
	private static WorkFun instance;
	private RequestQueue requestQueue;
	private IWXAPI wxApi;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static WorkFun getInstance() {
		return instance;
	}

	/** 按 gift.server 改写地址，未设置时原样返回 */
	public static String rewriteUrl(String url) {
		// The property is read on every call, so changing it affects requests sent afterwards;
		// null or empty leaves the URL unchanged.
		String server = System.getProperty(SERVER_SETTING);
		if (server == null || server.length() == 0) {
			return url;
		}
		int hostStart = url.indexOf("://");
		int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
		String path = pathStart < 0 ? "" : url.substring(pathStart + 1);
		return (server.endsWith("/") ? server : server + "/") + path;
	}

	/**
	 * synchronized so that concurrent first calls create a single queue; the HurlStack's
	 * UrlRewriter passes each request URL through rewriteUrl before connecting.
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return WorkFun.rewriteUrl(originalUrl);
				}
			}));
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 应用名，用作下载文件名的前缀 */
	public static String getProName(Context context) {
		return context.getString(R.string.app_name);
	}

	public static int getScreenWidth() {
		return instance.getResources().getDisplayMetrics().widthPixels;
	}

	public static IWXAPI getWXAPI() {
		// Created and registered with WX_APP_ID on the first call, then reused for every later
		// call.
		if (instance.wxApi == null) {
			instance.wxApi = WXAPIFactory.createWXAPI(instance, WX_APP_ID, true);
			instance.wxApi.registerApp(WX_APP_ID);
		}
		return instance.wxApi;
	}
}
