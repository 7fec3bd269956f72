/*
 * Serializable root class for the cache table models, with no fields of its own.
 */
package com.elnora.cache.utils;

import java.io.Serializable;

/**
 * 缓存表模型的基类
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
