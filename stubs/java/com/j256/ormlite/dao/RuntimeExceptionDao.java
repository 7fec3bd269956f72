// Stand-in for ORMLite (served, but without the member names this code calls): a Dao throwing unchecked exceptions.
package com.j256.ormlite.dao;

import java.sql.SQLException;

public class RuntimeExceptionDao<T, ID> {
    private final Dao<T, ID> dao;

    public RuntimeExceptionDao(Dao<T, ID> dao) {
        this.dao = dao;
    }

    public T queryForId(ID id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public int 古佧痉垢倶嬊记嗀寺罪鹿迮颰魳(T data) {
        try {
            return dao.古佧痉垢倶嬊记嗀寺罪鹿迮颰魳(data);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public int 噍鷚阻莮橛埂候幾(ID id) {
        try {
            return dao.噍鷚阻莮橛埂候幾(id);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void setObjectCache(boolean enabled) {
        try {
            dao.setObjectCache(enabled);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(boolean flag) {
        try {
            dao.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(flag);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
