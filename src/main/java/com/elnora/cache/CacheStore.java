package com.elnora.cache;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 缓存接口 支持过期
 */
public interface CacheStore {

	/**
	 * 获取缓存的一个值，如果已经过期，则返回null
	 * 
	 * @param key
	 */
	<T extends Serializable> T get(String key,Class<T>type);

	/**
	 * 设置一个缓存的值，永不过期。如果已经存在，则覆盖
	 * 
	 * @param key
	 * @param value
	 */
	void put(String key, Serializable value);
	
	/**
	 * 设置一个缓存的值，存入时间持续时间。如果已经存在，则覆盖
	 * @param key
	 * @param value
	 * @param expires 过期时间
	 */
	void putExpiring(String key, Serializable value,Date creatTime, Long expires);

	/**
	 * 删除指定key的缓存
	 * 
	 * @param key
	 */
	public void remove(String key);

	/**
	 * 批量存储
	 * 
	 * @param map
	 * @return true 成功，false失败
	 */
	public boolean putAll(Map<String, Serializable> map);
}
