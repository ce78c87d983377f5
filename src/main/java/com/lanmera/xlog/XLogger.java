package com.lanmera.xlog;

import android.content.Context;

/**
 * Static facade over XLogManager. Calls without a tag argument use the tag stored by init, so such
 * calls made before init pass a null tag.
 */
public class XLogger {
    private static String tag;
    private static Context context;

    private XLogger() {
    }

    /**
     * Forwards to the static XLogManager, so the limit applies to every logger in the process.
     */
    public static void setMaxFileSize(long l) {
        XLogManager.setMaxFileSize(l);
    }

    /**
     * Forwards to XLogManager; the level is process-wide, not per tag.
     */
    public static void setLevel(int i) {
        XLogManager.setLevel(i);
    }

    public static void logVerboseFlagged(String s, boolean b) {
        logVerboseOptional(tag, s, b);
    }

    public static void logDebug(String s) {
        XLogManager.debug(tag, s);
    }

    public static void logDebugTagged(String s, String s1) {
        XLogManager.debug(s, s1);
    }

    public static void logDebugOptional(String s, String s1, boolean b) {
        if (b) {
            XLogManager.debug(s, s1);
        } else {
            logDebugTagged(s, s1);
        }
    }

    public static void logDebugFlagged(String s, boolean b) {
        logDebugOptional(tag, s, b);
    }

    public static void logInfoFlagged(String s, boolean b) {
        logInfoOptional(tag, s, b);
    }

    public static XLogManager.LogHandle getConfig() {
        return XLogManager.getLogger();
    }

    /**
     * Tag and context are stored before XLogManager is initialised, so later untagged calls pick up
     * this tag. The logcat flag is not passed on here.
     */
    public static XLogManager.LogHandle init(String tag, boolean logcat,
                           Context context) {
        XLogger.tag = tag;
        XLogger.context = context;
        XLogManager.init(context);
        return XLogManager.getLogger();
    }

    public static XLogManager.LogHandle initDefault(
            boolean logcat,
            Context context) {
        return init(tag, logcat, context);
    }

    /**
     * Rotation settings go straight to XLogManager and affect all subsequent writes.
     */
    public static void setFileRotation(boolean rotate, long limit) {
        XLogManager.setFileRotation(rotate, limit);
    }

    /**
     * Interval is in milliseconds, as the parameter name says, and is handed to XLogManager
     * unchanged.
     */
    public static void setFlushInterval(long intervalMs) {
        XLogManager.setFlushInterval(intervalMs);
    }

    public static void logWarn(String s) {
        XLogManager.warn(tag, s);
    }

    public static void logWarnTagged(String s, String s1) {
        XLogManager.warn(s, s1);
    }

    public static void logWarnOptional(String s, String s1, boolean b) {
        if (b) {
            XLogManager.warn(s, s1);
        } else {
            logWarnTagged(s, s1);
        }
    }

    public static void logWarnDefault(String s, boolean b) {
        logWarnOptional(tag, s, b);
    }

    public static void logInfo(String s) {
        XLogManager.info(tag, s);
    }

    public static void logInfoTagged(String tag, String msg) {
        XLogManager.info(tag, msg);
    }

    public static void logInfoOptional(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            XLogManager.info(tag, msg);
        } else {
            logInfoTagged(tag, msg);
        }
    }

    public static void logError(String message) {
        XLogManager.error(tag, message);
    }

    public static void logErrorTagged(String tag, String message) {
        XLogManager.error(tag, message);
    }

    public static void logErrorOptional(String tag,
                                        String message,
                                        boolean condition) {
        if (condition) {
            XLogManager.error(tag, message);
        } else {
            logErrorTagged(tag, message);
        }
    }

    public static void logVerbose(String s) {
        XLogManager.verbose(tag, s);
    }

    public static void logVerboseTagged(String tag, String message) {
        XLogManager.verbose(tag, message);
    }

    public static void logVerboseOptional(String s, String s1, boolean b) {
        if (b) {
            XLogManager.verbose(s, s1);
        } else {
            logVerboseTagged(s, s1);
        }
    }

    public static void logErrorFlagged(String s, boolean b) {
        logErrorOptional(tag, s, b);
    }
}
