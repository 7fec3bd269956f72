/*
 * Base for DAO classes; it holds a Context and the helper returned by
 * AgentDatabaseHelper.getInstance, and exposes that helper's ConnectionSource to subclasses.
 */
package com.elnora.datetime.compat;

import android.content.Context;

import com.j256.ormlite.support.ConnectionSource;

public class BaseDao {
    private Context context;
    protected AgentDatabaseHelper databaseManager;

    public BaseDao() {
    };

    public BaseDao(Context context) {
        this.context = context;
        this.databaseManager = AgentDatabaseHelper.getInstance(context);
    }
    
    public Context getContext() {
        return context;
    }
    
    public void setContext(Context context) {
        this.context = context;
    }
    
    /**
     * Needs databaseManager, which only the Context constructor sets; setContext does not refresh
     * it.
     */
    protected ConnectionSource getConnectionSource() {
        return databaseManager.getConnectionSource();
    }
}
