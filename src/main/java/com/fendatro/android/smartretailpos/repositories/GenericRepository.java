/*
 * Wraps an ORMLite DAO with Long ids for one entity class, giving subclasses save, batch save,
 * lookup and delete operations plus helpers for reading raw result rows. The constructor fetches
 * the database helper and the DAO once, and the data methods then share them. Each data method
 * catches SQLException and prints it, so lookups return null and writes just stop instead of
 * throwing.
 */
package com.fendatro.android.smartretailpos.repositories;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;
import com.fendatro.android.smartretailpos.helpers.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Clase para gestionar el ORM
 * @param <T>
 */
public abstract class GenericRepository<T> {

    protected Context context;
    final OrmLiteSqliteOpenHelper helper;
    protected Dao<T, Long> dao;
    /**
     * Kept for deleteAll, which needs the entity class to clear its table.
     */
    private Class<T> parameterClass;

    public GenericRepository(Context context, Class<T> parameterClass) {
        this.context = context;
        this.parameterClass = parameterClass;
        helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            this.dao = helper.getDao(parameterClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void save(T entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The non-exclusive transaction lets readers keep using the database;
        // setTransactionSuccessful runs only if createOrUpdate does not throw, so endTransaction
        // commits on success and rolls back otherwise.
        db.beginTransactionNonExclusive();
        try {
            // createOrUpdate inserts when no row has the entity's id and updates that row
            // otherwise.
            this.dao.createOrUpdate(entity);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * An item's error is caught in the loop, so it moves on to the next item and
     * callInTransaction never sees it. The loop does not call save: the failed inner
     * transaction of save would roll back the whole batch.
     */
    public void saveAll(final List<T> list) {
        try {
            TransactionManager.callInTransaction(dao.getConnectionSource(),
                    new Callable<Void>() {
                        public Void call() throws Exception {
                            for (T obj: list) {
                                try {
                                    dao.createOrUpdate(obj);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<T> getAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public T findById(Long id) {
        try {
            // Null here means either that no row has that id or that an SQL error occurred.
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void delete(T entity) {
        try {
            this.dao.delete(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(){
        try {
            // clearTable removes every row but keeps the table.
            TableUtils.clearTable(dao.getConnectionSource(), parameterClass);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    protected String getStringValueOrEmpty(Object[] result, int value){
        // Gives the element as a String unless it is null or the text "null"; any other element
        // must be a String or the cast throws. Example: index 1 of {"abc", "null"} gives "".
        return result[value] != null && !result[value].equals("null") ? (String)result[value]: "";
    }

    protected long getLongValueOrEmpty(Object[] result, int value){
        // Null elements become 0; others must be boxed Long values, since the cast unboxes them.
        return result[value] != null ? (long)result[value]: 0;
    }

}
