/*
 * SQLite open helper for the app's database file. On first creation it builds one table per
 * persisted entity, Client and Query, through ORMLite's TableUtils. At version 1 it has no upgrade
 * steps.
 */
package com.fendatro.android.smartretailpos.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fendatro.android.smartretailpos.entities.Client;
import com.fendatro.android.smartretailpos.entities.Query;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's database, which GenericRepository opens through OpenHelperManager.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "smartretailpos.db";
    /**
     * Raising this number makes the platform call onUpgrade on an existing database, and as
     * written onUpgrade leaves the tables untouched.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Client.class);
            TableUtils.createTable(connectionSource, Query.class);
        } catch (SQLException e) {
            // onCreate cannot throw a checked exception, so a failed table creation is rethrown
            // unchecked and stops the database from opening.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
