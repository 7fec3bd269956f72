// Stand-in for ORMLite (served, but without the member names this code calls): Dao over android.database.sqlite.
package com.j256.ormlite.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;

public class SqliteDao<T, ID> implements Dao<T, ID> {
    private final ConnectionSource connectionSource;
    private final TableInfo<T> tableInfo;
    private boolean objectCache;
    private boolean flag;

    public SqliteDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        this.connectionSource = connectionSource;
        this.tableInfo = new TableInfo<T>(dataClass);
    }

    @Override
    public T queryForId(ID id) throws SQLException {
        Cursor cursor = null;
        try {
            cursor = connectionSource.getDatabase().rawQuery("SELECT * FROM " + tableInfo.getTable()
                    + " WHERE " + tableInfo.whereId(), new String[]{String.valueOf(id)});
            return cursor.moveToFirst() ? tableInfo.readRow(cursor) : null;
        } catch (android.database.SQLException e) {
            throw new SQLException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public int 古佧痉垢倶嬊记嗀寺罪鹿迮颰魳(T data) throws SQLException {
        return update(tableInfo.insertOrReplaceSql(), data, null);
    }

    @Override
    public int 噍鷚阻莮橛埂候幾(ID id) throws SQLException {
        return update("DELETE FROM " + tableInfo.getTable() + " WHERE " + tableInfo.whereId(), null, id);
    }

    private int update(String sql, T row, ID id) throws SQLException {
        SQLiteStatement statement = null;
        try {
            statement = connectionSource.getDatabase().compileStatement(sql);
            if (row != null) tableInfo.bindRow(statement, row);
            else statement.bindString(1, String.valueOf(id));
            return statement.executeUpdateDelete();
        } catch (android.database.SQLException e) {
            throw new SQLException(sql, e);
        } finally {
            if (statement != null) statement.close();
        }
    }

    @Override
    public void setObjectCache(boolean enabled) {
        // Only stores the flag; queries never consult a cache, whereas ORMLite's
        // setObjectCache(true) makes queryForId return cached objects.
        objectCache = enabled;
    }

    @Override
    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(boolean flag) {
        this.flag = flag;
    }
}
