// Stand-in for ORMLite (served, but without the member names this code calls): SQLiteOpenHelper handing out DAOs.
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.dao.SqliteDao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {
    protected ConnectionSource connectionSource = new ConnectionSource(this);
    private final Map<Class<?>, Dao<?, ?>> daos = new HashMap<Class<?>, Dao<?, ?>>();

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
            int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion);

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // The connection source receives the database only here, when the helper opens it;
        // ORMLite's own source opens it through the helper on demand.
        connectionSource.setDatabase(db);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        onCreate(db, connectionSource);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, connectionSource, oldVersion, newVersion);
    }

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    /** One DAO per entity class, built from its annotations. */
    @SuppressWarnings("unchecked")
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        synchronized (daos) {
            Dao<?, ?> dao = daos.get(clazz);
            if (dao == null) {
                // Always a SqliteDao, cached per helper; ORMLite's DaoManager would honour a
                // @DatabaseTable daoClass.
                dao = new SqliteDao<T, Object>(connectionSource, clazz);
                daos.put(clazz, dao);
            }
            return (D) dao;
        }
    }

    @SuppressWarnings("unchecked")
    public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
        try {
            Dao<T, Object> dao = getDao(clazz);
            return (D) new RuntimeExceptionDao<T, Object>(dao);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
