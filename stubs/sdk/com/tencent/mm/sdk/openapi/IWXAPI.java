/*
 * Stand-in for the WeChat share SDK (not served): no WeChat app is reached. sendReq keeps the
 * last request so that a test can read what would be shared. See README, "Stand-ins".
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);

	/** the last request given to sendReq, or null */
	SendMessageToWX.Req getLastReq();
}
