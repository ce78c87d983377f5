/*
 * Static facade that forwards every log call to XLogManager, keeping a default tag and the
 * application context in static fields that init sets. Methods without a tag argument log under
 * that stored tag, which stays null until init or initFromContext assigns it. Each level has four
 * forms: stored tag, explicit tag, explicit tag with an isDebug flag, and stored tag with the
 * flag. In the flag forms, both branches end in the same XLogManager method for that level. Level,
 * file size, file options and retention settings pass straight through to XLogManager.
 */
package com.lanmera.xlog;

import android.content.Context;

/**
 * Static facade over XLogManager. Call init first so the methods without a tag argument have a tag to
 * log under.
 */
public class XLog {
    /**
     * Default tag for debug, info, warn, error, verbose and the WithDefaultTag methods; only init
     * assigns it, and initFromContext passes the current value back in.
     */
    private static String tag;

    /**
     * Stored by init before XLogManager.init runs; no method here reads it.
     */
    private static Context appContext;

    /**
     * All state and behaviour are static, so the class is never instantiated.
     */
    private XLog() {
    }

    /**
     * Uses the stored tag, so before init the call reaches XLogManager.verbose with a null tag.
     */
    public static void verboseWithDefaultTagFlag(String content, boolean isDebug) {
        verboseWithTagAndFlag(tag, content, isDebug);
    }

    public static void setLevel(int level) {
        XLogManager.setLevel(level);
    }

    /**
     * Forwarded unchanged; XLogManager decides the unit and the limits.
     */
    public static void setMaxFileSize(long maxFileSize) {
        XLogManager.setMaxFileSize(maxFileSize);
    }

    public static void debug(String content) {
        XLogManager.debug(tag, content);
    }

    public static void debugWithTag(String tag, String content) {
        XLogManager.debug(tag, content);
    }

    /**
     * isDebug chooses between a direct XLogManager.debug call and debugWithTag, which makes that
     * same call, so both paths log the same line.
     */
    public static void debugWithTagAndFlag(String tag, String content, boolean isDebug) {
        if (isDebug) {
            XLogManager.debug(tag, content);
        } else {
            debugWithTag(tag, content);
        }
    }

    public static void debugWithDefaultTag(String content, boolean isDebug) {
        debugWithTagAndFlag(tag, content, isDebug);
    }

    public static void info(String content) {
        XLogManager.info(tag, content);
    }

    public static void infoWithTag(String tag, String content) {
        XLogManager.info(tag, content);
    }

    public static void infoWithTagAndFlag(String tag, String content, boolean isDebug) {
        if (isDebug) {
            XLogManager.info(tag, content);
        } else {
            infoWithTag(tag, content);
        }
    }

    public static void infoWithDefaultTag(String content, boolean isDebug) {
        infoWithTagAndFlag(tag, content, isDebug);
    }


    /**
     * Returns whatever XLogManager holds, so it may be unusable before init.
     */
    public static XLogManager.LogHandle getLogger(){
        return XLogManager.getLogger();
    }

    public static void warn(String content) {
        XLogManager.warn(tag, content);
    }

    public static void warnWithTag(String tag, String content) {
        XLogManager.warn(tag, content);
    }

    public static void warnWithTagAndFlag(String tag, String content, boolean isDebug) {
        if (isDebug) {
            XLogManager.warn(tag, content);
        } else {
            warnWithTag(tag, content);
        }
    }

    public static void warnWithDefaultTag(String content, boolean isDebug) {
        warnWithTagAndFlag(tag, content, isDebug);
    }

    /**
     * The tag and context are stored before XLogManager.init runs, so a log call made during init
     * already sees the default tag. asyncEnable is not forwarded here; setFileOptions takes that
     * flag.
     */
    public static XLogManager.LogHandle init(String defaultTag, boolean asyncEnable, Context context) {
        tag = defaultTag;
        appContext = context;
        XLogManager.init(context);
        return XLogManager.getLogger();
    }

    /**
     * Re-runs init with whatever tag is already stored; if init was never called, the default tag
     * stays null. asyncEnable is dropped here as in init.
     */
    public static XLogManager.LogHandle initFromContext(boolean asyncEnable, Context context) {
        return init(tag, asyncEnable, context);
    }

    /**
     * The place where asyncEnable reaches XLogManager, together with a file size that is also
     * given in bytes.
     */
    public static void setFileOptions(boolean asyncEnable, long fileSizeBytes) {
        XLogManager.setFileOptions(asyncEnable, fileSizeBytes);
    }

    /**
     * Forwarded unchanged to XLogManager.
     */
    public static void setRetentionDays(long retentionDays) {
        XLogManager.setRetentionDays(retentionDays);
    }

    public static void error(String content) {
        XLogManager.error(tag, content);
    }

    public static void errorWithTag(String tag, String content) {
        XLogManager.error(tag, content);
    }

    public static void errorWithTagAndFlag(String tag, String content, boolean isDebug) {
        if (isDebug) {
            XLogManager.error(tag, content);
        } else {
            errorWithTag(tag, content);
        }
    }

    public static void errorWithDefaultTag(String content, boolean isDebug) {
        errorWithTagAndFlag(tag, content, isDebug);
    }

    public static void verbose(String content) {
        XLogManager.verbose(tag, content);
    }

    public static void verboseWithTag(String tag, String content) {
        XLogManager.verbose(tag, content);
    }

    public static void verboseWithTagAndFlag(String tag, String content, boolean isDebug) {
        if (isDebug) {
            XLogManager.verbose(tag, content);
        } else {
            verboseWithTag(tag, content);
        }
    }
}
