package com.fenrerex.skyeye.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time stamps SkyEye puts in its file names and log lines, in local time.
 */
public class FileNames {

    private FileNames() {
    }

    /** e.g. 20240131_154502, for dump file names. */
    public static String getTimestamp() {
        return format("yyyyMMdd_HHmmss");
    }

    /** e.g. 20240131-154502.123, for the fps file and its lines. */
    public static String getTimeStr() {
        return format("yyyyMMdd-HHmmss.SSS");
    }

    /** e.g. 20240131, one trace file a day. */
    public static String getDateStr() {
        return format("yyyyMMdd");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
