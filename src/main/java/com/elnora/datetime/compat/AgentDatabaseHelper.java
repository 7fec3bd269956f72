/*
 * Gives the process one shared helper for the agents database at schema version 1, built on
 * AgentsDbHelper. Callers get it through getInstance, which creates it on first use from the
 * application context. It reports an empty list of model classes, and its upgrade step does
 * nothing.
 */
package com.elnora.datetime.compat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * ydh_agents.db 的唯一实例
 */
public class AgentDatabaseHelper extends AgentsDbHelper {

    private static final int DATABASE_VERSION = 1;

    private static AgentDatabaseHelper instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot create two instances.
     * Only the application context is kept, so the static field never holds an activity.
     */
    public static synchronized AgentDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AgentDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private AgentDatabaseHelper(Context context) {
        super(context, DATABASE_VERSION);
    }

    @Override
    protected ArrayList<Class<? extends BaseModel>> getModelClasses() {
        return new ArrayList<Class<? extends BaseModel>>();
    }

    @Override
    protected void upgradeToVersion(SQLiteDatabase sqLiteDatabase, int newVersion) {
    }
}
