/*
 * Copies each entry of the map into the CacheStore through put, in the map's iteration order, and
 * does nothing if the store is null or the map is null or empty.
 */
package com.elnora.cache.utils;

import com.elnora.cache.CacheStore;

import java.io.Serializable;
import java.util.Map;

public class CacheUtils {
	
	public static void putAll(CacheStore cache, Map<String, Serializable> map) {
		if (cache == null || isNullOrEmpty(map)) {
			return;
		}

		for (Map.Entry<String, Serializable> entry : map.entrySet()) {
			cache.put(entry.getKey(), entry.getValue());
		}
	}

	private static boolean isNullOrEmpty(Map map) {
		return map == null || map.isEmpty();
	}
}
