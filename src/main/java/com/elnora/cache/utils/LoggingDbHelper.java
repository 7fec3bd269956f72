/*
 * A base ORMLite open helper whose create and upgrade callbacks only write a debug line under the
 * tag "DBHelper". Subclasses call super from their overrides to keep that line and add their own
 * schema work.
 */
package com.elnora.cache.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public abstract class LoggingDbHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "DBHelper";

	public LoggingDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}
	
	protected void log(String msg){
		// Uses debug level, the same tag for every message.
		Log.d(TAG, msg);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		log("onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		log("onUpgrade");
	}
}
