/*
 * ContentProvider that exposes the task table to TaskRepository through a ContentResolver.
 * onCreate opens one writable database and keeps it, and query, insert, update and delete pass
 * their arguments straight to it. Every URI maps to the same table. If opening fails, the database
 * stays null, so reads return null and writes return 0 or null.
 */
package com.calrovo.common.filetransfer.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.library.thread.Logger2;

/**
 * 下载数据库的Provider
 */
public class MiFileTransferProvider extends ContentProvider {
    /**
     * 本类用于Log输出的TAG
     */
    private static final String TAG = "FileTransfer";
    /**
     * TaskRepository appends this to the package name to build the content URI it queries.
     */
    public static final String AUTHORITY_SUFFIX = "mi_filetransfer";
    private DatabaseHelper helper;
    /**
     * Opened once in onCreate; it stays null if opening threw, which every operation checks for.
     */
    private SQLiteDatabase database;

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri,
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        String tabName = getTableName(uri);
        // Returns the number of rows deleted, or 0 when no database is open.
        if (TextUtils.isEmpty(tabName) || this.database == null) {
            return 0;
        }
        return this.database.delete(tabName, where, whereArgs);
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri,
     * android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        String tabName = getTableName(uri);
        if (TextUtils.isEmpty(tabName)) {
            return null;
        }
        // SQLiteDatabase.insert returns -1 on failure, and the same value stands for a missing
        // database.
        long id = (this.database != null ? this.database.insert(tabName, null,
                initialValues) : -1l);

        if (id == -1l) {
            return null;
        }

        // The request URI is returned as given, not one carrying the new row id.
        return uri;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        boolean result = false;
        try {
            this.helper = DatabaseHelper.getInstance(getContext());
            // Opening writable here triggers the helper's onCreate or onUpgrade on first access.
            this.database = this.helper.getWritableDatabase();
            result = true;
        } catch (Exception e) {
            // The exception is logged and false returned, leaving database null.
            Logger2.error(TAG, "onCreate Statistic Provider failed !! "
                    + e.toString());
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri,
     * java.lang.String[], java.lang.String, java.lang.String[],
     * java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String tabName = getTableName(uri);
        if (TextUtils.isEmpty(tabName) || this.database == null) {
            return null;
        }
        // No grouping or having clause is passed, so rows come back in sortOrder, or in the
        // table's own order when sortOrder is null.
        return this.database.query(tabName, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri,
     * android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        String tabName = getTableName(uri);
        if (TextUtils.isEmpty(tabName) || this.database == null) {
            return 0;
        }
        return this.database.update(tabName, values, where, whereArgs);
    }

    /**
     * The URI is not read; every request goes to the single task table.
     */
    private String getTableName(Uri uri) {

        String tabName = TaskTableSchema.TABLE_NAME;

        return tabName;
    }
}
