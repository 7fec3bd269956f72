/*
 * A key is valid exactly when StringUtils.isBlank returns false for it, so blank keys never reach
 * the cache.
 */
package com.elnora.cache.utils;

import com.elnora.ydh.agents.utils.simple.StringUtils;

/**
 * 缓存key校验：空白的key不能存入缓存
 */
public class KeyValidator {

	public static boolean isValid(String key) {
		return !StringUtils.isBlank(key);
	}
}
