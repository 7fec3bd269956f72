// Stand-in for ORMLite (served, but without the member names this code calls): one call in one transaction.
package com.j256.ormlite.misc;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class TransactionManager {

    /** Commits when the callable returns, rolls back and throws SQLException when it throws. */
    public static <T> T callInTransaction(ConnectionSource connectionSource, Callable<T> callable) throws SQLException {
        SQLiteDatabase db = connectionSource.getDatabase();
        db.beginTransaction();
        try {
            T result = callable.call();
            db.setTransactionSuccessful();
            return result;
        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new SQLException("Transaction rolled back", e);
        } finally {
            db.endTransaction();
        }
    }
}
