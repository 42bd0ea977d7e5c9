/*
 * Every read and write goes through the one ORMLite Dao obtained for the row class in the
 * constructor. Writes use createOrUpdate, so a row whose id is already stored is overwritten
 * rather than duplicated. Several-row writes run inside callBatchTasks, and checked SQLException
 * is passed on to the caller except in the constructor.
 */
package com.elberex.objectstore;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import io.reactivex.Single;

/**
 * Base of the table providers: wraps the ORMLite DAO of one table with the common reads and
 * writes. Subclasses add their own queries through {@link #getDao()}.
 *
 * @param <ID> id type of the table
 * @param <T>  row type
 */
public abstract class DaoExtender<ID, T> {

    private final Dao<T, ID> dao;

    public DaoExtender(DaoProvider daoProvider, Class<T> clazz) {
        try {
            // Wrapped as IllegalStateException so a subclass can be built without handling a
            // checked exception.
            this.dao = daoProvider.getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public Dao<T, ID> getDao() {
        return dao;
    }

    public void addObject(T data) throws SQLException {
        dao.createOrUpdate(data);
    }

    /**
     * With duplicate ids in the list the last item wins, since each createOrUpdate overwrites the
     * previous one.
     */
    public void addList(final Collection<? extends T> list) throws Exception {
        dao.callBatchTasks(() -> {
            for (T item : list) {
                dao.createOrUpdate(item);
            }
            return null;
        });
    }

    /**
     * Replaces the whole table with the given rows.
     */
    public void set(final Collection<? extends T> list) throws Exception {
        // Deleting and reinserting run in the same batch task; an empty list leaves the table
        // empty.
        dao.callBatchTasks(() -> {
            dao.deleteBuilder().delete();
            for (T item : list) {
                dao.createOrUpdate(item);
            }
            return null;
        });
    }

    public T getObject(ID id) throws SQLException {
        return dao.queryForId(id);
    }

    public Single<T> getSingle(final ID id) {
        // The query runs only on subscription, on the subscriber's thread; when no row has the id,
        // queryForId gives null and the Single signals an error instead of a value.
        return Single.fromCallable(() -> dao.queryForId(id));
    }

    public List<T> getList() throws SQLException {
        return dao.queryForAll();
    }

    /**
     * idColumn is the database column name, not the field name; the rows whose column value is in
     * ids are returned.
     */
    public List<T> getListByIds(Collection<ID> ids, String idColumn) throws SQLException {
        return dao.queryBuilder().where().in(idColumn, ids).query();
    }

    public boolean isNotEmpty() throws SQLException {
        return dao.countOf() > 0;
    }

    public void deleteObject(ID id) throws SQLException {
        dao.deleteById(id);
    }

    public void deleteListObjects(Collection<T> list) throws SQLException {
        dao.delete(list);
    }

    public void deleteListByIds(Collection<ID> ids, String idColumn) throws SQLException {
        DeleteBuilder<T, ID> builder = dao.deleteBuilder();
        builder.where().in(idColumn, ids);
        builder.delete();
    }

    public void deleteAll() throws SQLException {
        dao.deleteBuilder().delete();
    }
}
