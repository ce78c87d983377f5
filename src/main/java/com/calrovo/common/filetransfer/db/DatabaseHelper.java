/*
 * Opens the single SQLite database behind the transfer provider and creates its one task table. It
 * is a process-wide singleton, and every open, create, upgrade and downgrade runs under the
 * DatabaseHelper class monitor. Any version change in either direction drops the table and
 * recreates it, so stored tasks do not survive a version change.
 */
package com.calrovo.common.filetransfer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.library.thread.Logger2;

/**
 * 下载管理里的DatabaseHelper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Built on the first getInstance call; the Context from later calls is ignored.
     */
    private static DatabaseHelper instance;
    private static final String TAG = "DBHelper";
    private static final boolean LOG_ENABLED = true;
    /**
     * 下面每次更改下载数据库结构的时候应该增加这个数值
     */
    private static int DB_VERSION = 1;

    /**
     * Same statement that dropTable builds from the table name.
     */
    static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS "
            + TaskTableSchema.TABLE_NAME;

    private DatabaseHelper(Context context) {
        // Fixed file name and version; opening with a different stored version triggers onUpgrade
        // or onDowngrade.
        this(context, "filetransfer_database", DB_VERSION);
    }

    private DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
    }

    public static DatabaseHelper getInstance(Context context) {
        synchronized (DatabaseHelper.class) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
            return instance;
        }
    }

    private void dropTables(SQLiteDatabase db) {
        dropTable(db, TaskTableSchema.TABLE_NAME);
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * 创建所有表
     */
    private void createTables(SQLiteDatabase db, boolean dropBeforeCreate) {
        // Java monitors are reentrant, so this nested lock works when reached from onCreate or
        // onUpgrade while getWritableDatabase already holds it.
        synchronized (DatabaseHelper.class) {
            if (dropBeforeCreate) {
                try {
                    // Drop errors are swallowed so the create step still runs.
                    dropTables(db);
                } catch (Exception e) {//NOSONAR
                }
            }
            Logger2.debug(TAG, "try build pangu plugin database");

            try {
                // The statement uses IF NOT EXISTS and its errors are swallowed, so an existing
                // table is left as is.
                db.execSQL(TaskTableSchema.CREATE_TABLE_SQL);
            } catch (Exception ex) {//NOSONAR
            }
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (DatabaseHelper.class) {
            // Holding the class monitor keeps concurrent opens, and the create or upgrade
            // callbacks they trigger, from running at the same time.
            return super.getReadableDatabase();
        }
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (DatabaseHelper.class) {
            return super.getWritableDatabase();
        }
    }

    /**
     * 首次创建数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.debug(TAG, "onCreate");
        createTables(db, false);
    }

    /**
     * 数据库版本降级时调用
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (DatabaseHelper.class) {
            // Any downgrade drops and recreates the table, losing every stored task.
            if (oldVersion > newVersion) {
                createTables(db, true);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (DatabaseHelper.class) {
            Logger2.info(TAG, "onUpgrade oldVersion:" + oldVersion
                    + " newVersion:" + newVersion);
            // Any upgrade also recreates the table instead of migrating rows; for example, going
            // from version 1 to 2 empties it.
            if (newVersion > oldVersion) {
                createTables(db, true);
            }
        }
    }
}
