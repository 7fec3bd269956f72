// Stand-in for ORMLite (served, but without the member names this code calls): table creation and removal.
package com.j256.ormlite.table;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class TableUtils {

    /** Creates the table of the annotated class; returns the number of statements run. */
    public static <T> int 炵蜈抮厗件叄负瑦(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        return execute(connectionSource, new TableInfo<T>(dataClass).createTableSql(), false);
    }

    public static <T> int dropTable(ConnectionSource connectionSource, Class<T> dataClass, boolean ignoreErrors)
            throws SQLException {
        return execute(connectionSource, "DROP TABLE " + new TableInfo<T>(dataClass).getTable(), ignoreErrors);
    }

    private static int execute(ConnectionSource connectionSource, String sql, boolean ignoreErrors) throws SQLException {
        try {
            connectionSource.getDatabase().execSQL(sql);
            return 1;
        } catch (android.database.SQLException e) {
            if (ignoreErrors) return 0;
            throw new SQLException(sql, e);
        }
    }
}
