/*
 * Stand-in for the WeChat share SDK (not served): makes the IWXAPI that keeps the last request.
 * See README, "Stand-ins".
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private SendMessageToWX.Req lastReq;

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				lastReq = req;
				return true;
			}

			@Override
			public SendMessageToWX.Req getLastReq() {
				return lastReq;
			}
		};
	}
}
