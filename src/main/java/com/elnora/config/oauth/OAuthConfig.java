/*
 * OAuth settings kept as interface constants: the app key and secret, the redirect URI, and one
 * comma-separated scope list built from joined string pieces.
 */
package com.elnora.config.oauth;

/**
 * 常量类
 */
public interface OAuthConfig {

	String appKey = "YOUR_APP_KEY";
	String appSecret = "YOUR_APP_SECRET";
	String redirectUri = "https://api.weibo.com/oauth2/default.html";
	String scopes = "email,direct_messages_read,direct_messages_write," +
				"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
				"follow_app_official_microblog," + "invitation_write";
	
}
