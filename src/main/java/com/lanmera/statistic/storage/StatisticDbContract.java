/*
 * Names the statistic table and its columns, and builds the DDL and projection shared by the
 * provider, the storage class and the database helper.
 */
package com.lanmera.statistic.storage;

public class StatisticDbContract {
    public static final String APP_AUTHORITY = "MiStat";

    static final String CREATE_TABLE_SQL;

    /**
     * Used both as the UriMatcher code for the table and as the 0 count returned for unmatched
     * URIs.
     */
    public static final int DEFAULT_FLAGS = 0;

    public static final String[] PROJECTION;

    public static final String TABLE_NAME = "statistic";

    public static class Columns {
        public static final String CONTENT = "content";

        public static final String EVENT_ID = "id";

        public static final String ID = "_ID";
    }

    static {
        // _ID is the autoincrement row key, while id holds the event timestamp rather than a
        // unique key.
        CREATE_TABLE_SQL = String.format("CREATE TABLE IF NOT EXISTS %s(%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s TEXT)", new Object[]{TABLE_NAME, Columns.ID, Columns.EVENT_ID, Columns.CONTENT});
        PROJECTION = new String[]{Columns.ID, Columns.EVENT_ID, Columns.CONTENT};
    }
}
