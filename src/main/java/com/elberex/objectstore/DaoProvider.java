package com.elberex.objectstore;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Hands out the ORMLite DAO of one table of a database.
 */
public interface DaoProvider {

    <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException;
}
