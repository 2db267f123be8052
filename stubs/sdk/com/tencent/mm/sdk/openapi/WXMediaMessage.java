/*
 * Stand-in for the WeChat share SDK (not served): the shared message. See README, "Stand-ins".
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public WXWebpageObject mediaObject;
}
