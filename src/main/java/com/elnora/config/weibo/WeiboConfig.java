/*
 * Holds the Weibo app key and app secret as public static constants.
 */
package com.elnora.config.weibo;

/**
 * 应用的ID 和 SecretKey
 */
public class WeiboConfig {

	public static final String appKey = "YOUR_APP_KEY";
	public static final String appSecret = "YOUR_APP_SECRET";

}
