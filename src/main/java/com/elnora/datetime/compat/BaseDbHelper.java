/*
 * Root ORMLite open helper whose create and upgrade callbacks do nothing, so subclasses add
 * behavior by overriding them and calling super.
 */
package com.elnora.datetime.compat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

abstract public class BaseDbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Arguments pass unchanged to OrmLiteSqliteOpenHelper, which opens databaseName at
     * databaseVersion.
     */
    public BaseDbHelper(Context context, String databaseName,
            SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    // 这个方法在创建数据库的时候调用
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        
    }

    // 这个方法在数据库更新的时候调用
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        
    }    

}
