package com.elnora.cache.utils;

/**
 * 缓存key校验：空白的key不能存入缓存
 */
public class KeyValidator {

	public static boolean isValid(String key) {
		return key != null && key.trim().length() != 0;
	}
}
