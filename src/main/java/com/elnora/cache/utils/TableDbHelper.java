/*
 * Drives table setup from the model classes a subclass returns in getModelClasses. On create it
 * logs, then passes each class to TableUtils. On upgrade it logs, drops every listed table, then
 * repeats the create pass, so stored rows do not survive unless a subclass overrides onUpgrade. An
 * SQLException for one class is printed and skipped, so the remaining classes are still processed.
 */
package com.elnora.cache.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public abstract class TableDbHelper extends LoggingDbHelper {

	public TableDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}
	
	/**
	 * Called again by each drop and create pass, so both passes work from whatever list it returns
	 * at that moment.
	 */
	protected abstract ArrayList<Class<? extends BaseModel>> getModelClasses();

	private void dropTables(ConnectionSource connectionSource) {
		for (Class<? extends BaseModel> clazz : getModelClasses()) {
			try {
				// The final true is ORMLite's ignoreErrors flag, so dropping a table that is
				// missing does not stop the loop.
				TableUtils.dropTable(connectionSource, clazz, true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void createTables(ConnectionSource connectionSource){
		for (Class<? extends BaseModel> clazz : getModelClasses()) {
			try {
				TableUtils.炵蜈抮厗件叄负瑦(connectionSource, clazz);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		super.onCreate(database, connectionSource);
		
		createTables(connectionSource);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		super.onUpgrade(database, connectionSource, oldVersion, newVersion);
		// The drop pass runs before the create pass, so tables are rebuilt empty.
		dropTables(connectionSource);
		createTables(connectionSource);
	}
}
