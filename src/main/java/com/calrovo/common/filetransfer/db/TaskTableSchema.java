/*
 * Names the task table and its columns, gives the projection that queries use, and holds the
 * CREATE TABLE statement that DatabaseHelper runs. Column types live only in that statement.
 */
package com.calrovo.common.filetransfer.db;

/**
 * 下载任务表的结构定义
 */
public class TaskTableSchema {
    public static final int VERSION = 0;
    public static final String TABLE_NAME = "downloadtasks";
    public static final String EMPTY = "";

    /**
     * Projection passed by every TaskRepository query; cursorToTask reads all of these except _ID.
     */
    public static final String[] COLUMNS = {
            TaskColumns.COLUMN_ID,
            TaskColumns.COLUMN_URL,
            TaskColumns.COLUMN_NET_TYPE,
            TaskColumns.COLUMN_READ_BYTE,
            TaskColumns.COLUMN_TOTAL_BYTE,
            TaskColumns.COLUMN_MD5,
            TaskColumns.COLUMN_HEADERS,
            TaskColumns.COLUMN_DEST_FILE,
            TaskColumns.COLUMN_MAX_RETRY,
            TaskColumns.COLUMN_STATE,
            TaskColumns.COLUMN_STATUS_CODE,
            TaskColumns.COLUMN_EXTRA,
            TaskColumns.COLUMN_REQUEST_TYPE,
            TaskColumns.COLUMN_RETRY_COUNT,
            TaskColumns.COLUMN_CREATE_TIMESTAMP,
            TaskColumns.COLUMN_FINISH_TIMESTAMP,
            TaskColumns.COLUMN_PROCESS
    };

    /**
     * Placeholders fill by position: after the table name come 17 column slots matched in order to
     * the 17 names below, so a new column needs its type and its name inserted at the same
     * position. The "//7" marks the first seven columns. url has no UNIQUE constraint, so
     * inserting the same URL twice creates two rows.
     */
    static final String CREATE_TABLE_SQL = String.format(
            "CREATE TABLE IF NOT EXISTS %s("
                    + "%s INTEGER PRIMARY KEY AUTOINCREMENT, " + "%s INTEGER,"
                    + "%s INTEGER, " + "%s TEXT, " + "%s INTEGER, "
                    + "%s INTEGER, " + "%s INTEGER, "  //7
                    + "%s TEXT, " + "%s TEXT, " + "%s TEXT, "
                    + "%s INTEGER, " + "%s INTEGER, " + "%s INTEGER, "
                    + "%s TEXT, " + "%s INTEGER, "
                    + "%s INTEGER, " + "%s TEXT" + ")",
            TABLE_NAME,
            TaskColumns.COLUMN_ID,
            TaskColumns.COLUMN_REQUEST_TYPE,
            TaskColumns.COLUMN_RETRY_COUNT,
            TaskColumns.COLUMN_URL,
            TaskColumns.COLUMN_NET_TYPE,
            TaskColumns.COLUMN_READ_BYTE,
            TaskColumns.COLUMN_TOTAL_BYTE,
            TaskColumns.COLUMN_MD5,
            TaskColumns.COLUMN_HEADERS,
            TaskColumns.COLUMN_DEST_FILE,
            TaskColumns.COLUMN_MAX_RETRY,
            TaskColumns.COLUMN_STATE,
            TaskColumns.COLUMN_STATUS_CODE,
            TaskColumns.COLUMN_EXTRA,
            TaskColumns.COLUMN_CREATE_TIMESTAMP,
            TaskColumns.COLUMN_FINISH_TIMESTAMP,
            TaskColumns.COLUMN_PROCESS
    );

    public static class TaskColumns {
        /**
         * SQLite compares column names without regard to case, so this also matches the usual
         * Android _id column.
         */
        public static final String COLUMN_ID = "_ID";//INTEGER
        public static final String COLUMN_URL = "url";//TEXT
        public static final String COLUMN_NET_TYPE = "nettype";//INTEGER
        public static final String COLUMN_READ_BYTE = "readbyte";//INTEGER
        public static final String COLUMN_TOTAL_BYTE = "totalbyte";//INTEGER
        public static final String COLUMN_MD5 = "md5";//TEXT
        public static final String COLUMN_HEADERS = "headers";//TEXT
        public static final String COLUMN_DEST_FILE = "destfile";//TEXT
        public static final String COLUMN_MAX_RETRY = "maxretry";//INTEGER
        public static final String COLUMN_STATE = "state";//INTEGER
        public static final String COLUMN_STATUS_CODE = "statuscode";//INTEGER
        public static final String COLUMN_EXTRA = "extra";//TEXT
        public static final String COLUMN_REQUEST_TYPE = "requesttype";//INTEGER
        public static final String COLUMN_RETRY_COUNT = "retrycount";//INTEGER
        public static final String COLUMN_CREATE_TIMESTAMP = "createtimestamp";//INTEGER
        public static final String COLUMN_FINISH_TIMESTAMP = "finishtimestamp";//INTEGER
        public static final String COLUMN_PROCESS = "process";//TEXT
    }
}
