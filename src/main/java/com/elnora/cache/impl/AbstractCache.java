/*
 * Base for the cache implementations. The public get, put, putExpiring, remove and putAll calls
 * wrap keys and values in Cache records and pass them to the three storage hooks readCache,
 * writeCache and deleteCache, which subclasses implement. Each cache operation catches its own
 * exceptions and prints them, so callers get null, a silent no-op or false instead of an error.
 * put is putExpiring with no create time and no expiry. The expiry check itself is left to
 * Cache.getValueNotExpires.
 */
package com.elnora.cache.impl;

import android.content.Context;
import android.util.Log;

import com.elnora.cache.CacheStore;
import com.elnora.cache.R;
import com.elnora.cache.domain.Cache;
import com.elnora.cache.utils.CacheUtils;
import com.elnora.cache.utils.KeyValidator;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 抽象实现类
 */
public abstract class AbstractCache implements CacheStore {
	protected final static String TAG = "Cache";

	/**
	 * Subclasses use this to reach resources; get also uses it to build its log message.
	 */
	private Context context;

	protected AbstractCache(Context context) {
		super();
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public <T extends Serializable> T get(String key, Class<T> type) {

		T value = null;

		try {
			Cache cache = readCache(key);
			// A missing record gives null directly; otherwise Cache decides whether the stored
			// value is still valid for the given type.
			value = cache == null ? null : cache.getValueNotExpires(type);
		} catch (Exception e) {

			Log.e(TAG,
					context.getString(R.string.log_message_cache_exception,
							"从缓存读取数据"), e);
			// 防止出错，不从外抛出异常
			e.printStackTrace();
		}

		return value;
	}

	public void put(String key, Serializable value) {

		putExpiring(key, value, null, null);
	}

	public void putExpiring(String key, Serializable value, Date createTime,
			Long expires) {

		try {
			// Keys rejected by KeyValidator and null values are dropped without writing anything
			// or reporting it.
			if (KeyValidator.isValid(key) && value != null) {
				Cache cache = new Cache();
				cache.setKey(key);
				cache.setValue(value);
				cache.setCreateTime(createTime);
				cache.setExpires(expires);
				writeCache(cache);
			}
		} catch (Exception e) {
			// 防止出错，不从外抛出异常
			e.printStackTrace();
		}
	}

	public void remove(String key) {

		try {
			deleteCache(key);
		} catch (Exception e) {
			// 防止出错，不从外抛出异常
			e.printStackTrace();
		}
	}

	public boolean putAll(Map<String, Serializable> values) {
		boolean ok = false;
		try {
			CacheUtils.putAll(this, values);
			// Only reached if CacheUtils.putAll returns normally, so ok stays false when it
			// throws.
			ok = true;
		} catch (Exception e) {
			// 防止出错，不从外抛出异常
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * 读取数据
	 * 
	 * @param key
	 */
	protected abstract Cache readCache(String key);

	/**
	 * 写入数据
	 * 
	 * @param cache
	 */
	protected abstract void writeCache(Cache cache);

	/**
	 * 删除数据
	 * 
	 * @param key
	 */
	protected abstract void deleteCache(String key);
}
