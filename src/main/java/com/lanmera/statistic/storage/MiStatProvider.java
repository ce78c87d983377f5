/*
 * Serves one SQLite table through a ContentProvider whose authority comes from AppInfo. onCreate
 * registers the single URI pattern and opens one writable database that every later call shares.
 * Each query, insert, update and delete first maps the URI to the table name through getTableName.
 * Any other URI gets null, or a count of 0.
 */
package com.lanmera.statistic.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.lanmera.statistic.AppInfo;
import com.xiaomi.library.thread.Logger2;

public class MiStatProvider extends ContentProvider {
    private static final String TAG = "MiStatProvider";

    private SQLiteDatabase database;

    private StatisticDbHelper dbHelper;

    private UriMatcher uriMatcher;

    private String getTableName(Uri uri) {
        String tableName = null;
        switch (this.uriMatcher.match(uri)) {
            case StatisticDbContract.DEFAULT_FLAGS:
                tableName = StatisticDbContract.TABLE_NAME;
                break;
            default:
                break;
        }
        return tableName;
    }

    public String getAuthority() {
        return AppInfo.getAuthority(getContext());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (!TextUtils.isEmpty(tableName)) {
            return this.database.delete(tableName, selection, selectionArgs);
        }
        // DEFAULT_FLAGS is 0, so an unmatched URI reports that no rows were deleted.
        return StatisticDbContract.DEFAULT_FLAGS;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri rowUri = null;
        String tableName = getTableName(uri);
        if (!TextUtils.isEmpty(tableName)) {
            // SQLiteDatabase.insert returns -1 on failure. On success the caller gets back the
            // table URI it passed in, not a per-row URI.
            if (this.database.insert(tableName, null, values) != -1) {
                rowUri = uri;
            } else {
                rowUri = null;
            }
        }
        return rowUri;
    }

    @Override
    public boolean onCreate() {
        boolean isSuccess = false;
        try {
            // -1 is the code returned for URIs that match no registered pattern.
            this.uriMatcher = new UriMatcher(-1);
            this.uriMatcher.addURI(getAuthority(), StatisticDbContract.TABLE_NAME, StatisticDbContract.DEFAULT_FLAGS);
            this.dbHelper = StatisticDbHelper.getInstance(getContext());
            // If any step throws, the error is logged and false is returned. The fields set before
            // the failure keep their values.
            this.database = this.dbHelper.getWritableDatabase();
            isSuccess = true;
        } catch (Exception e) {
            Logger2.error(TAG, "onCreate Statistic Provider failed !! " + e.toString());
        }
        return isSuccess;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        if (!TextUtils.isEmpty(tableName)) {
            // Group-by and having are not supported. The sort order string is passed through
            // unchanged, which lets callers append a LIMIT clause to it.
            return this.database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (!TextUtils.isEmpty(tableName)) {
            return this.database.update(tableName, values, selection, selectionArgs);
        }
        return StatisticDbContract.DEFAULT_FLAGS;
    }
}
