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
    public static void setMaxFileSize(long maxFileSize) {
        XLogManager.setMaxFileSize(maxFileSize);
    }

    /**
     * Forwards to XLogManager; the level is process-wide, not per tag.
     */
    public static void setLevel(int level) {
        XLogManager.setLevel(level);
    }

    public static void logVerboseFlagged(String msg, boolean isDebug) {
        logVerboseOptional(tag, msg, isDebug);
    }

    public static void logDebug(String msg) {
        XLogManager.debug(tag, msg);
    }

    public static void logDebugTagged(String tag, String msg) {
        XLogManager.debug(tag, msg);
    }

    public static void logDebugOptional(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            XLogManager.debug(tag, msg);
        } else {
            logDebugTagged(tag, msg);
        }
    }

    public static void logDebugFlagged(String msg, boolean isDebug) {
        logDebugOptional(tag, msg, isDebug);
    }

    public static void logInfoFlagged(String msg, boolean isDebug) {
        logInfoOptional(tag, msg, isDebug);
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

    public static void logWarn(String msg) {
        XLogManager.warn(tag, msg);
    }

    public static void logWarnTagged(String tag, String msg) {
        XLogManager.warn(tag, msg);
    }

    public static void logWarnOptional(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            XLogManager.warn(tag, msg);
        } else {
            logWarnTagged(tag, msg);
        }
    }

    public static void logWarnDefault(String msg, boolean isDebug) {
        logWarnOptional(tag, msg, isDebug);
    }

    public static void logInfo(String msg) {
        XLogManager.info(tag, msg);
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

    public static void logVerbose(String msg) {
        XLogManager.verbose(tag, msg);
    }

    public static void logVerboseTagged(String tag, String message) {
        XLogManager.verbose(tag, message);
    }

    public static void logVerboseOptional(String tag, String msg, boolean isDebug) {
        if (isDebug) {
            XLogManager.verbose(tag, msg);
        } else {
            logVerboseTagged(tag, msg);
        }
    }

    public static void logErrorFlagged(String message, boolean condition) {
        logErrorOptional(tag, message, condition);
    }
}
