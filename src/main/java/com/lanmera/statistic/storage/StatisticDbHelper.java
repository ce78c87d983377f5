/*
 * Keeps one SQLiteOpenHelper per process for the stat_database file at version 1. It creates the
 * statistic table on first open. Any version change, up or down, drops and recreates that table,
 * which discards cached events. Opening the database and changing the schema both lock on the
 * class object.
 */
package com.lanmera.statistic.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.library.thread.Logger2;

public class StatisticDbHelper extends SQLiteOpenHelper {
    static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS statistic";

    private static final boolean DEBUG = true;

    private static int DB_VERSION = 1;

    private static StatisticDbHelper instance;

    private static final String TAG = "DBHelper";

    private StatisticDbHelper(Context context) {
        // The database file name and schema version are fixed here. Raising DB_VERSION triggers
        // onUpgrade and wipes the table.
        this(context, "stat_database", DB_VERSION);
    }

    private StatisticDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    private StatisticDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static StatisticDbHelper getInstance(Context context) {
        StatisticDbHelper statisticDbHelper;
        synchronized (StatisticDbHelper.class) {
            if (instance == null) {
                // The helper keeps the Context from the first caller. Later callers' contexts are
                // ignored.
                instance = new StatisticDbHelper(context);
            }
            statisticDbHelper = instance;
        }
        return statisticDbHelper;
    }

    private void dropStatisticTable(SQLiteDatabase db) {
        dropTable(db, StatisticDbContract.TABLE_NAME);
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        // Builds the statement by concatenation and is only ever called with the contract's table
        // name.
        db.execSQL(new StringBuilder("DROP TABLE IF EXISTS ").append(tableName).toString());
    }

    private void recreateTables(SQLiteDatabase db, boolean deleteTable) {
        synchronized (StatisticDbHelper.class) {
            if (deleteTable) {
                // A failed drop is ignored, and the create statement still runs.
                try {
                    dropStatisticTable(db);
                } catch (Exception e) {
                }
            }
            Logger2.debug(TAG, "try build pangu plugin database");
            try {
                // IF NOT EXISTS makes this a no-op when the table is already present. Errors are
                // swallowed, so a failed create goes unreported.
                db.execSQL(StatisticDbContract.CREATE_TABLE_SQL);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database;
        synchronized (StatisticDbHelper.class) {
            database = super.getReadableDatabase();
        }
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database;
        synchronized (StatisticDbHelper.class) {
            // SQLiteOpenHelper runs onCreate and onUpgrade inside this call. Because Java monitors
            // are reentrant, their own locks on the same class object cannot deadlock here.
            database = super.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.debug(TAG, "onCreate");
        recreateTables(db, false);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (StatisticDbHelper.class) {
            // SQLiteOpenHelper calls this only when the stored version is higher, so the table is
            // always rebuilt.
            if (oldVersion > newVersion) {
                recreateTables(db, true);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (StatisticDbHelper.class) {
            Logger2.info(TAG, new StringBuilder("onUpgrade oldVersion:").append(oldVersion).append(" newVersion:").append(newVersion).toString());
            if (newVersion > oldVersion) {
                recreateTables(db, true);
            }
        }
    }
}
