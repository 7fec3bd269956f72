/*
 * Keeps cache records in a HashMap keyed by the record's key, so a later write with the same key
 * replaces the earlier record and nothing outlives the process.
 */
package com.elnora.cache.impl;

import android.content.Context;

import com.elnora.cache.domain.Cache;

import java.util.HashMap;

/**
 * 内存缓存，以一个HashMap为存储中心
 *
 */
public class MapCache extends AbstractCache {

	private static MapCache instance;
	public static MapCache getInstance(Context context){
		if(instance == null){
			instance = new MapCache(context.getApplicationContext());
		}
		return instance;
	}
	
	private HashMap<String, Cache> entries = new HashMap<String, Cache>();
	
	protected MapCache(Context context) {
		super(context);
	}

	@Override
	protected Cache readCache(String key) {
		// Expired records are never removed here; get filters them out when reading.
		return entries.get(key);
	}

	@Override
	protected void writeCache(Cache cache) {
		entries.put(cache.getKey(), cache);
	}

	@Override
	protected void deleteCache(String key) {
		entries.remove(key);
	}

}
