/*
 * Stores cache records in an ORMLite database. Each storage hook gets a RuntimeExceptionDao for
 * Cache keyed by String from the CacheDbHelper singleton and reads by id, writes or deletes
 * through it. One shared instance is created on first request. putAll is overridden so that the
 * whole batch runs inside one database transaction.
 */
package com.elnora.cache.impl;

import android.content.Context;
import android.util.Log;

import com.elnora.cache.R;
import com.elnora.cache.domain.Cache;
import com.elnora.cache.utils.CacheDbHelper;
import com.elnora.cache.utils.CacheUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 数据库缓存
 *
 */
public class DbCache extends AbstractCache {

	private static DbCache instance;
	public static DbCache getInstance(Context context){
		if(instance == null){
			// The application context is kept instead of the caller's, so the shared instance does
			// not hold on to a short-lived context.
			instance = new DbCache(context.getApplicationContext());
		}
		return instance;
	}
	
	protected DbCache(Context context) {
		super(context);
	}
	
	@Override
	protected Cache readCache(String key) {
		// RuntimeExceptionDao turns SQLException into an unchecked exception, which
		// AbstractCache.get catches and answers with null.
		return getDao().queryForId(key);
	}
	
	@Override
	protected void writeCache(Cache cache) {
		getDao().古佧痉垢倶嬊记嗀寺罪鹿迮颰魳(cache);
	}
	

	@Override
	protected void deleteCache(String key) {
		getDao().噍鷚阻莮橛埂候幾(key);
	}
	
	private RuntimeExceptionDao<Cache, String> getDao(){
		return daoFor(Cache.class, String.class);
	}

	protected <T,ID> RuntimeExceptionDao<T, ID> daoFor(Class<T> entityClass,Class<ID> idClass){
		return getHelper().getRuntimeExceptionDao(entityClass);
	}
	
	/**
	 * The helper is looked up on each call from its singleton rather than held in a field.
	 */
	protected CacheDbHelper getHelper(){
		return CacheDbHelper.getInstance(getContext());
	}
	
	/**
	 * 批量存储
	 */
	public boolean putAll(final Map<String, Serializable> map){
		boolean value  = false;
		try {
			// All puts run in one transaction; each put swallows its own failure, so only a failure
			// of the transaction itself rolls the batch back and returns false.
			value = TransactionManager.callInTransaction(getHelper().getConnectionSource(), new Callable<Boolean>(){
				
				@Override
				public Boolean call() throws Exception {
					CacheUtils.putAll(DbCache.this, map);
					return true;
				}
				
			});
		} catch (SQLException e) {
			// 防止出错，不从外抛出异常
			Log.e(TAG, getContext().getString(R.string.log_message_cache_exception,"保存数据到DBCache缓存"),e);
			e.printStackTrace();
		}
		// Stays false when the transaction throws SQLException.
		return value;
	}
	
}
