/*
 * Reads and writes task records through a ContentResolver at the provider's task-table URI.
 * toContentValues and cursorToTask map DownloadInfo fields to columns in both directions, and
 * lookups, deletes and updates match rows by URL. Query methods catch failures and return an empty
 * list or null, while insert, update and deleteTasks let resolver errors reach the caller.
 */
package com.calrovo.common.filetransfer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calrovo.common.filetransfer.utils.RequestTypeMapper;
import com.calrovo.common.filetransfer.core.DownloadInfo;

import java.util.ArrayList;

/**
 * 增删改查操作Download库的所有方法封装类
 */
public class TaskRepository {
    private ContentResolver resolver;
    private Uri tableUri;
    private static final String TAG = "FileTransfer";
    private static final boolean LOG_ENABLED = false;

    public TaskRepository(Context context) {
        this.resolver = context.getContentResolver();
        String authority = String.format("content://%s.%s", context.getPackageName(), MiFileTransferProvider.AUTHORITY_SUFFIX);
        this.tableUri = Uri.withAppendedPath(Uri.parse(authority), TaskTableSchema.TABLE_NAME);
    }

    /**
     * Several fields are stored under other column names: deviceInfo in process, referer in extra,
     * maxRedirects in maxretry, fileName in md5, priority in nettype, status in state and
     * errorCode in statuscode.
     */
    private ContentValues toContentValues(DownloadInfo task) {

        ContentValues values = new ContentValues();

        values.put(TaskTableSchema.TaskColumns.COLUMN_URL, task.getUrl());
        values.put(TaskTableSchema.TaskColumns.COLUMN_DEST_FILE, task.getSavePath());
        // Empty text fields are left out, so an update keeps the column's earlier value and an
        // insert leaves it NULL.
        if (!TextUtils.isEmpty(task.getDeviceInfo())) {
            values.put(TaskTableSchema.TaskColumns.COLUMN_PROCESS, task.getDeviceInfo());
        }
        if (!TextUtils.isEmpty(task.getReferer())) {
            values.put(TaskTableSchema.TaskColumns.COLUMN_EXTRA, task.getReferer());
        }
        if (!TextUtils.isEmpty(task.getHeadersString())) {
            values.put(TaskTableSchema.TaskColumns.COLUMN_HEADERS, task.getHeadersString());
        }
        values.put(TaskTableSchema.TaskColumns.COLUMN_MAX_RETRY, task.getMaxRedirects());

        if (!TextUtils.isEmpty(task.getFileName())) {
            values.put(TaskTableSchema.TaskColumns.COLUMN_MD5, task.getFileName());
        }
        values.put(TaskTableSchema.TaskColumns.COLUMN_NET_TYPE, task.getPriority());
        values.put(TaskTableSchema.TaskColumns.COLUMN_READ_BYTE, task.getDownloadedBytes());
        values.put(TaskTableSchema.TaskColumns.COLUMN_STATE, task.getStatus());
        values.put(TaskTableSchema.TaskColumns.COLUMN_STATUS_CODE, task.getErrorCode());
        values.put(TaskTableSchema.TaskColumns.COLUMN_TOTAL_BYTE, task.getTotalBytes());
        values.put(TaskTableSchema.TaskColumns.COLUMN_REQUEST_TYPE, task.getType());
        values.put(TaskTableSchema.TaskColumns.COLUMN_RETRY_COUNT, task.getAttempts());
        values.put(TaskTableSchema.TaskColumns.COLUMN_CREATE_TIMESTAMP, task.getStartTime());
        values.put(TaskTableSchema.TaskColumns.COLUMN_FINISH_TIMESTAMP, task.getLastUpdateTime());
        return values;

    }

    public ArrayList<DownloadInfo> queryAll() {
        ArrayList<DownloadInfo> tasks = new ArrayList<>();
        try {
            Cursor cursor = resolver.query(tableUri, TaskTableSchema.COLUMNS, null, null, null);
            if (cursor != null) {
                // Walks every row from first to after-last; an empty cursor gives an empty list.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    DownloadInfo task = cursorToTask(cursor);
                    tasks.add(task);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A failure is only printed, and whatever rows were read before it are returned.
            e.printStackTrace();
        }
        return tasks;
    }

    public ArrayList<DownloadInfo> queryByRequestType(int requestType) {
        // RequestTypeMapper turns the int into the string form the selection argument needs.
        String[] selectionArgs = {RequestTypeMapper.toSelectionArg(requestType)};
        ArrayList<DownloadInfo> tasks = new ArrayList<>();
        try {
            Cursor cursor = resolver.query(tableUri, TaskTableSchema.COLUMNS, TaskTableSchema.TaskColumns.COLUMN_REQUEST_TYPE + "=?", selectionArgs, null);
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    DownloadInfo task = cursorToTask(cursor);
                    tasks.add(task);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tasks;
    }

    public DownloadInfo queryByUrl(String url) {
        String[] selectionArgs = {url};
        DownloadInfo task = null;
        try {
            Cursor cursor = resolver.query(tableUri, TaskTableSchema.COLUMNS, TaskTableSchema.TaskColumns.COLUMN_URL + "=?", selectionArgs, null);
            if (cursor != null) {
                // Only the first row is read, so if several rows share a URL the others are
                // ignored.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    task = cursorToTask(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    /**
     * Columns are looked up by name, so the cursor must include every column read here; all
     * queries in this class pass COLUMNS.
     */
    public DownloadInfo cursorToTask(Cursor cursor) {
        DownloadInfo task = new DownloadInfo();
        task.setUrl(cursor.getString(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_URL)));
        task.setSavePath(cursor.getString(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_DEST_FILE)));
        task.setMaxRedirects(cursor.getInt(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_MAX_RETRY)));
        task.setFileName(cursor.getString(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_MD5)));
        task.setPriority(cursor.getInt(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_NET_TYPE)));
        // Byte counts and timestamps below are read with getInt, so each arrives as a 32-bit
        // value.
        task.setDownloadedBytes(cursor.getInt(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_READ_BYTE)));
        task.setErrorCode(cursor.getInt(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_STATUS_CODE)));
        task.setStatus(cursor.getInt(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_STATE)));
        task.setTotalBytes(cursor.getInt(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_TOTAL_BYTE)));
        task.setType(cursor.getInt(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_REQUEST_TYPE)));
        task.setAttempts(cursor.getInt(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_RETRY_COUNT)));
        task.setReferer(cursor.getString(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_EXTRA)));
        task.setHeadersString(cursor.getString(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_HEADERS)));
        task.setStartTime(cursor.getInt(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_CREATE_TIMESTAMP)));
        task.setLastUpdateTime(cursor.getInt(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_FINISH_TIMESTAMP)));
        task.setDeviceInfo(cursor.getString(cursor.getColumnIndex(TaskTableSchema.TaskColumns.COLUMN_PROCESS)));

        return task;
    }

    public void deleteTask(DownloadInfo task) {
        try {
            // A null task throws inside the try and is only printed.
            String[] selectionArgs = {task.getUrl()};
            resolver.delete(tableUri, TaskTableSchema.TaskColumns.COLUMN_URL + "=?", selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteTasks(ArrayList<DownloadInfo> tasks) {
        String[] selectionArgs = new String[tasks.size()];
        // For three tasks this builds "url in (?,?,?)" with the three URLs as arguments, one
        // placeholder per task.
        StringBuilder whereCondition = new StringBuilder(TaskTableSchema.TaskColumns.COLUMN_URL + " in (");
        for (int i = 0; i < tasks.size(); i++) {
            // String.valueOf turns a null URL into the text "null".
            selectionArgs[i] = String.valueOf(tasks.get(i).getUrl());
            if (i != tasks.size() - 1) {
                whereCondition.append("?,");
            } else {
                whereCondition.append("?");
            }
        }
        whereCondition.append(")");
        // Unlike deleteTask, exceptions here are not caught.
        resolver.delete(tableUri, whereCondition.toString(), selectionArgs);
    }

    public Uri insertTask(DownloadInfo task) {
        // Returns null when the provider's insert failed or no database is open.
        Uri uri = resolver.insert(tableUri, toContentValues(task));
        return uri;
    }

    public int updateTask(DownloadInfo task) {
        String[] selectionArgs = {task.getUrl()};
        // Only updates existing rows and returns how many matched, so a URL never inserted gives 0
        // and no new row.
        return resolver.update(tableUri, toContentValues(task), TaskTableSchema.TaskColumns.COLUMN_URL + "=?", selectionArgs);
    }
}
