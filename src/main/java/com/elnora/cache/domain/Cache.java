/*
 * An ORMLite-mapped cache row that stores one serialized value under a string primary key, with an
 * optional lifetime counted from its creation time. getExpiresTime adds the lifetime to the
 * creation timestamp. getValueNotExpires uses that deadline, and an exact class match against the
 * requested type, to decide whether the stored value is returned or null.
 */
package com.elnora.cache.domain;

import com.elnora.cache.utils.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = Cache.T_NAME)
public class Cache extends BaseModel {
	private static final long serialVersionUID = 1L;
	
	public static final String T_NAME = "cache";
	public static final String KEY = "key";
	
	private static final String EXPIRES_COLUMN = "expires";
	private static final String VALUE_COLUMN = "value";
	private static final String CREATE_TIME_COLUMN = "create_time";
	
	/**
	 * The key is the table's primary key, so storing the same key again targets the same row.
	 */
	@DatabaseField(columnName = KEY, id = true)
	private String key;
	
	/**
	 * The value column is non-null, so a row needs a value before it is written.
	 */
	@DatabaseField(columnName = VALUE_COLUMN, dataType = DataType.SERIALIZABLE, canBeNull = false)
	private Serializable value;
	
	/**
	 * 单位是毫秒
	 */
	@DatabaseField(columnName = EXPIRES_COLUMN, dataType = DataType.LONG_OBJ)
	private Long expires;
	
	/**
	 * Stored as epoch milliseconds, which getExpiresTime adds the lifetime to.
	 */
	@DatabaseField(columnName = CREATE_TIME_COLUMN, dataType = DataType.DATE_LONG)
	private Date createTime;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public Long getExpires() {
		return expires;
	}

	public void setExpires(Long expires) {
		this.expires = expires;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	public Long getExpiresTime(){
		// A missing lifetime or creation time gives null, which getValueNotExpires treats as never
		// expiring.
		if(getExpires() == null || getCreateTime() == null){
			return null;
		}
		
		return getCreateTime().getTime() + getExpires();
	}
	
	public <T> T getValueNotExpires(Class<T> type){
		Serializable value = getValue();
		// Matching uses equals on the runtime class, so a subclass instance or a supertype request
		// such as Number for an Integer gives null.
		if(value == null || !value.getClass().equals(type)){
			return null;
		}
		
		Long expiresTime = getExpiresTime();
		// The deadline itself still counts as valid: with createTime 1000 and expires 500, a call
		// at 1500 returns the value and a call at 1501 returns null.
		return expiresTime == null || System.currentTimeMillis() <= expiresTime ? (T)value : null;
	}
}
