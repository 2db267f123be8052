/*
 * Stand-in for the WeChat share SDK (not served): a shared web page. See README, "Stand-ins".
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
