/*
 * Two-level cache built from the memory and database caches. Reads try memory first; on a miss
 * they read the database and copy the record into memory. Writes and deletes go to both levels.
 * init must run before getInstance, which otherwise throws, and calling init again replaces the
 * instance.
 */
package com.elnora.cache.impl;

import android.content.Context;

import com.elnora.cache.domain.Cache;

/**
 * 这是一个二级缓存，会先在内存中找数据（MapCache），如果内存中没有，则在数据库中(DbCache)中找数据。
 * 读取数据后，会缓存这条数据到MapCache,下次就从内存中读取数据
 * 
 */
public class TwoLevelCache extends AbstractCache {

	private static TwoLevelCache instance;

	public static TwoLevelCache getInstance() {
		if (instance == null) {
			throw new RuntimeException("请在app入口初始化MemoryCacheImpl");
		}
		return instance;
	}

	public static void init(Context context) {
		instance = new TwoLevelCache(context.getApplicationContext());
	}

	DbCache dbCache;
	MapCache memoryCache;

	protected TwoLevelCache(Context context) {
		super(context);
		dbCache = DbCache.getInstance(context);
		memoryCache = MapCache.getInstance(context);
	}

	@Override
	protected Cache readCache(String key) {
		
		Cache cache = memoryCache.readCache(key);
		if(cache==null){

			cache = dbCache.readCache(key);
			if(cache!=null){
				// Expired records are copied too; get still filters them out on each read.
				memoryCache.writeCache(cache);//读出来的数据还是有用的，存入缓存一下
			}
		}
		
		return cache;
	}

	@Override
	protected void writeCache(Cache cache) {
		// Database first, then memory: if the database write throws, memory is not updated and
		// putExpiring swallows the error.
		dbCache.writeCache(cache);
		memoryCache.writeCache(cache);
	}

	@Override
	protected void deleteCache(String key) {
		
		// Memory is cleared first, so a failed database delete still leaves the memory level empty
		// for this key.
		memoryCache.deleteCache(key);
		dbCache.deleteCache(key);
	}
}
