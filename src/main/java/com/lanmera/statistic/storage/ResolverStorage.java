/*
 * Persists statistic events by going through the ContentResolver to the provider's statistic
 * table, instead of opening the database directly. Each event becomes a row holding its timestamp
 * in the id column and its message in content. Before any insert, trimOldest deletes the oldest
 * rows so the cache stays near the size limits in StatConfig. Most methods swallow exceptions and
 * return empty or zero results.
 */
package com.lanmera.statistic.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanmera.statistic.AppInfo;
import com.lanmera.statistic.StatConfig;
import com.lanmera.statistic.StatEvent;
import com.lanmera.statistic.StatManager;
import com.lanmera.statistic.StatStorage;

import java.util.ArrayList;

public class ResolverStorage implements StatStorage {
    private static final boolean DEBUG = false;

    private static final String LOG_TAG = "MiStat";

    private Context context;

    private ContentResolver resolver = null;

    private Uri uri;

    public ResolverStorage(Context context) {
        this.resolver = context.getContentResolver();
        this.context = context;
        this.uri = Uri.withAppendedPath(Uri.parse(new StringBuilder("content://").append(AppInfo.getAuthority(context)).toString()), StatisticDbContract.TABLE_NAME);
    }

    private ContentValues toContentValues(StatEvent event) {
        ContentValues contentValues = new ContentValues();
        // The event timestamp is stored in the id column and is later used as the event's identity
        // when deleting.
        contentValues.put(StatisticDbContract.Columns.EVENT_ID, Long.valueOf(event.getTimestamp()));
        contentValues.put(StatisticDbContract.Columns.CONTENT, event.getMessage());
        return contentValues;
    }

    // Deletes the oldest rows when the incoming events would push the cache over its limit.
    private void trimOldest(int inComingSize) {
        if (inComingSize > 0) {
            int size;
            Cursor cursor = null;
            try {
                // Rows come ordered by autoincrement _ID, so the cursor starts at the oldest
                // insert.
                cursor = this.resolver.query(this.uri, StatisticDbContract.PROJECTION, null, null, "_ID ASC");
                if (cursor != null) {
                    size = cursor.getCount();
                    StatConfig statConfig = StatManager.getInstance(this.context).getConfig();
                    size += inComingSize;
                    if (size > statConfig.maxCacheSize) {
                        // Example: 90 cached rows, 20 incoming, maxCacheSize 100, maxBatchSize 50.
                        // The total of 110 exceeds 100, so min(110-50, 90) = 60 of the oldest rows
                        // are deleted.
                        int selectionSize = Math.min(size - statConfig.maxBatchSize, cursor.getCount());
                        String[] selectionArgs = new String[selectionSize];
                        StringBuilder selection = new StringBuilder("_ID in (");
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast() && selectionSize != 0) {
                            // Arguments are filled from the end of the array backwards. Their
                            // order does not matter inside an IN list.
                            selectionArgs[selectionSize - 1] = String.valueOf(cursor.getLong(cursor.getColumnIndex(StatisticDbContract.Columns.ID)));
                            // The comma is left off the placeholder written when the counter is 1,
                            // which is the last one in the list.
                            selection.append(selectionSize != 1 ? "?," : "?");
                            cursor.moveToNext();
                            selectionSize--;
                        }
                        selection.append(")");
                        this.resolver.delete(this.uri, selection.toString(), selectionArgs);
                    }
                }
                if (cursor == null) {
                    return;
                }
            } catch (Exception e) {
                if (cursor == null) {
                    return;
                }
            } catch (Throwable t) {
                if (cursor != null) {
                    cursor.close();
                }
                throw t;
            }
            // Reached after a normal run and after a caught Exception whenever a cursor was
            // opened.
            cursor.close();
        }
    }

    @Override
    public ArrayList<StatEvent> loadEvents(int limit) {
        ArrayList<StatEvent> events = new ArrayList<StatEvent>();
        Cursor cursor = null;
        // The LIMIT clause rides on the sort-order argument, which the provider passes straight to
        // SQLiteDatabase.query. Rows are ordered by the timestamp column id.
        String orderBy = "id asc LIMIT " + String.valueOf(limit) + " OFFSET 0";
        try {
            cursor = this.resolver.query(this.uri, StatisticDbContract.PROJECTION, null, null, orderBy);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    events.add(toEvent(cursor));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return events;
    }

    @Override
    public void saveEvent(StatEvent event) {
        try {
            insertEvent(event);
        } catch (Exception e) {
        }
    }

    @Override
    public int updateEvents(ArrayList<StatEvent> events) {
        if (events == null || events.isEmpty()) {
            return 0;
        }
        // Space is freed before the batch is written, so the trim counts the whole batch as
        // incoming.
        trimOldest(events.size());
        ContentValues[] contentValues = new ContentValues[events.size()];
        for (int i = 0; i < events.size(); i++) {
            contentValues[i] = toContentValues(events.get(i));
        }
        try {
            // MiStatProvider does not override bulkInsert, so ContentProvider's default inserts
            // the rows one by one and returns how many were attempted.
            return this.resolver.bulkInsert(this.uri, contentValues);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Uri insertEvent(StatEvent event) {
        // Trimming with one incoming row keeps each single insert inside the same cache limit.
        trimOldest(1);
        try {
            return this.resolver.insert(this.uri, toContentValues(event));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void deleteEvents(ArrayList<StatEvent> events) {
        try {
            String[] selectionArgs = new String[events.size()];
            StringBuilder selection = new StringBuilder("id in (");
            for (int i = 0; i < events.size(); i++) {
                // Rows are matched on the timestamp column, so every stored row sharing a
                // timestamp with a listed event is deleted. A null list throws inside the try and
                // is ignored.
                selectionArgs[i] = String.valueOf(events.get(i).getTimestamp());
                selection.append(i != events.size() - 1 ? "?," : "?");
            }
            selection.append(")");
            this.resolver.delete(this.uri, selection.toString(), selectionArgs);
        } catch (Exception e) {
        }
    }

    public StatEvent toEvent(Cursor cursor) {
        String message = cursor.getString(cursor.getColumnIndex(StatisticDbContract.Columns.CONTENT));
        StatEvent event = new StatEvent(message);
        event.setTimestamp(cursor.getLong(cursor.getColumnIndex(StatisticDbContract.Columns.EVENT_ID)));
        return event;
    }
}
