/*
 * A single shared open helper for "cache.db" whose only model class is Cache. TableDbHelper
 * handles setup when the database is first created. Upgrades run upgradeToVersion once for each
 * version step, and override the inherited drop-and-recreate path. Both DAO getters switch off
 * ORMLite's object cache before returning the DAO.
 */
package com.elnora.cache.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnora.cache.domain.Cache;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public class CacheDbHelper extends TableDbHelper {
	private static final String TAG2 = "CacheDBHelper";

	private static final String DATABASE_NAME = "cache.db";

	private static final int DATABASE_VERSION = 1;

	private static CacheDbHelper instance;

	/**
	 * Created lazily on the first call. Later calls return the same helper and ignore their
	 * context argument.
	 */
	public static CacheDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CacheDbHelper(context);
		}
		return instance;
	}

	protected CacheDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	protected CacheDbHelper(Context context, int dbVersion) {
		super(context, DATABASE_NAME, null, dbVersion);
	}
	
	protected int getSchemaVersion() {
		return 1;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
		D dao = super.getDao(clazz);
		dao.setObjectCache(false);
		return dao;
	}

	@Override
	protected ArrayList<Class<? extends BaseModel>> getModelClasses() {
		ArrayList<Class<? extends BaseModel>> list = new ArrayList<Class<? extends BaseModel>>();
		list.add(Cache.class);
		return list;
	}

	// Applies each version's upgrade step in turn instead of recreating all tables
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Steps run in ascending order from oldVersion + 1 through newVersion. Going from 0 to 1
		// runs step 1 once. Super is not called, so the base "onUpgrade" log line is not written
		// either.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			upgradeToVersion(database, i);
		}
	}

	protected void upgradeToVersion(SQLiteDatabase database, final int version) {
		log("数据库更新到版本" + version);
		// A version with no case here only writes its log line.
		switch (version) {
		case 1:
			log("创建缓存表");
			createTable(connectionSource, Cache.class);
			break;
		}
	}

	/**
	 * Any SQLException is printed and swallowed, so the upgrade loop carries on to the next
	 * version.
	 */
	protected void createTable(ConnectionSource connection, Class clazz) {
		try {
			TableUtils.炵蜈抮厗件叄负瑦(connection, clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
		D runtimeDao = super.getRuntimeExceptionDao(clazz);
		runtimeDao.setObjectCache(false);
		return runtimeDao;
	}
}
