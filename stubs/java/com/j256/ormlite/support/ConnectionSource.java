// Stand-in for ORMLite (served, but without the member names this code calls): the database the DAOs work on.
package com.j256.ormlite.support;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConnectionSource {
    private final SQLiteOpenHelper helper;
    private volatile SQLiteDatabase database;

    public ConnectionSource(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Set by the helper while it opens the database, so onCreate and onUpgrade can use it. */
    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        SQLiteDatabase db = database;
        return db != null && db.isOpen() ? db : helper.getWritableDatabase();
    }
}
