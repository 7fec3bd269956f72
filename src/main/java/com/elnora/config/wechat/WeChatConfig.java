/*
 * Holds the WeChat app ID and app secret as public static constants.
 */
package com.elnora.config.wechat;

public class WeChatConfig {

	public static final String appId = "YOUR_APP_ID";
	public static final String appSecret = "YOUR_APP_SECRET";

}
