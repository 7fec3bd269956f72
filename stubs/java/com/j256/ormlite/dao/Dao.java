// Stand-in for ORMLite (served, but without the member names this code calls): the DAO of one table.
package com.j256.ormlite.dao;

import java.sql.SQLException;

public interface Dao<T, ID> {

    /** The row with this id, or null. */
    T queryForId(ID id) throws SQLException;

    /** Stores the row; a row with the same id is replaced. Returns the rows written. */
    int 古佧痉垢倶嬊记嗀寺罪鹿迮颰魳(T data) throws SQLException;

    /** Deletes the row with this id. Returns the rows deleted. */
    int 噍鷚阻莮橛埂候幾(ID id) throws SQLException;

    void setObjectCache(boolean enabled) throws SQLException;

    void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(boolean flag) throws SQLException;
}
