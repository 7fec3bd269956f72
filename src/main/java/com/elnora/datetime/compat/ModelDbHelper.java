/*
 * Builds the schema from the list returned by the subclass's getModelClasses. On first creation it
 * creates a table for each class. On any upgrade it drops every listed table and then creates them
 * again, so stored rows are lost. Each class is handled in its own try, so a failure is printed
 * and the loop moves on to the next class.
 */
package com.elnora.datetime.compat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

abstract public class ModelDbHelper extends BaseDbHelper {

    public ModelDbHelper(Context context, String databaseName,
            SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    /**
     * Read again on every create and drop pass, so the upgrade path calls it twice.
     */
    abstract protected ArrayList<Class<? extends BaseModel>> getModelClasses();

    private void createTables(ConnectionSource connectionSource) {
        ArrayList<Class<? extends BaseModel>> classes = getModelClasses();
        for (Class<? extends BaseModel> clazz : classes) {
            try {
                TableUtils.炵蜈抮厗件叄负瑦(connectionSource, clazz);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void dropTables(ConnectionSource connectionSource) {
        ArrayList<Class<? extends BaseModel>> classes = getModelClasses();
        for (Class<? extends BaseModel> clazz : classes) {
            try {
                // true is ORMLite's ignoreErrors argument, so a table that does not exist yet does
                // not stop the pass.
                TableUtils.dropTable(connectionSource, clazz, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        super.onCreate(sqLiteDatabase, connectionSource);
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
            ConnectionSource connectionSource, int oldVersion, int newVersion) {
        super.onUpgrade(sqLiteDatabase, connectionSource, oldVersion, newVersion);
        dropTables(connectionSource);
        createTables(connectionSource);
    }    
}
