/*
 * Process-wide transfer constants. They cover global limits, a User-Agent string built once from
 * device build properties, numeric error codes and priority levels. getErrorMessage turns an error
 * code into the text used in failure logs. maxTasks and bufferSize are mutable statics, so a
 * change is seen by every later reader.
 */
package com.calrovo.common.filetransfer.core;

import android.os.Build;
import android.text.TextUtils;

public class TransferConfig {
    public final static boolean DEBUG = true;
    public final static String TAG = "FileTransfer";

    public static int maxTasks = 5;
    /**
     * 128 * 1024 is 131072 bytes.
     */
    public static int bufferSize = 128 * 1024;
    /**
     * Computed once, in the static block, when the class loads.
     */
    public final static String USER_AGENT;
    static {
        StringBuilder buffer = new StringBuilder();
        // Each part is added only when its Build value is non-empty. The model is added only when
        // VERSION.CODENAME is REL.
        boolean hasVersion = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean hasId = !TextUtils.isEmpty(Build.ID);
        boolean hasModel = ("REL".equals(Build.VERSION.CODENAME) && !TextUtils.isEmpty(Build.MODEL));
        buffer.append("AcmeFileTransfer");
        if (hasVersion) {
            buffer.append("/");
            buffer.append(Build.VERSION.RELEASE);
        }
        // Example: release 13, model M1 and id X1 give AcmeFileTransfer/13 (Linux; U; Android 13;
        // M1 Build/X1). With no version, model or id the result is AcmeFileTransfer (Linux; U;
        // Android).
        buffer.append(" (Linux; U; Android");
        if (hasVersion) {
            buffer.append(" ");
            buffer.append(Build.VERSION.RELEASE);
        }
        // The semicolon is written once, and only when a model or id follows it.
        if (hasModel || hasId) {
            buffer.append(";");
            if (hasModel) {
                buffer.append(" ");
                buffer.append(Build.MODEL);
            }
            if (hasId) {
                buffer.append(" Build/");
                buffer.append(Build.ID);
            }
        }
        buffer.append(")");
        USER_AGENT = buffer.toString();
    }

    public class ErrorCodes {
        public final static int MD5_CHECK_FAILED = 400; // check file failed
        public final static int BAD_REQUEST = 413;

        public final static int CANNOT_RESUME = 489;

        public final static int UNKNOWN_ERROR = 491; // unknown error
        public final static int FILE_ERROR = 492; // File error
        public final static int UNHANDLED_REDIRECT = 493; // Unhandled HTTP redirect
        public final static int UNHANDLED_HTTP_CODE = 494; // Unhandled HTTP code
        public final static int HTTP_DATA_ERROR = 495; // HTTP data error
        public final static int TOO_MANY_REDIRECTS = 497; // Too many redirects

        /**
         * These two codes mark pause and stop requests rather than transfer errors.
         */
        public final static int USER_PAUSE = 500; // userPause
        public final static int USER_STOP = 501; // userStop

        public final static int TASK_NOT_EXIST = 1001;
        public final static int TASK_NOT_PAUSED = 1002;
        public final static int TASK_NOT_RUNNING = 1003;
        public final static int NET_TYPE_MISMATCH = 1004;
        public final static int TOO_MANY_TASKS = 1005;
        public final static int TASK_ERROR_1006 = 1006;
        public final static int TASK_ERROR_1007 = 1007;
    }

    public class LimitConstants {
        public final static int LOW = 10;
        public final static int MID = 11;
        public final static int HIGH = 100;
    }

    /**
     * Unlisted codes, including TASK_ERROR_1006 and TASK_ERROR_1007, return unknow status.
     */
    public static String getErrorMessage(int errCode) {
        String msg = "";
        switch (errCode) {
            case ErrorCodes.MD5_CHECK_FAILED:
                msg = "file md5 check error";
                break;
            case ErrorCodes.BAD_REQUEST:
                msg = "bad request";
                break;
                
            case ErrorCodes.UNKNOWN_ERROR:
                msg = "unknown error";
                break;
            case ErrorCodes.FILE_ERROR:
                msg = "file error";
                break;
            case ErrorCodes.UNHANDLED_REDIRECT:
                msg = "unhandled redirect";
                break;
            case ErrorCodes.UNHANDLED_HTTP_CODE:
                msg = "unhandled http code";
                break;
            case ErrorCodes.HTTP_DATA_ERROR:
                msg = "http data error";
                break;
            case ErrorCodes.TOO_MANY_REDIRECTS:
                msg = "too many redirects";
                break;

            case ErrorCodes.CANNOT_RESUME:
                msg = "can not resume";
                break;

            case ErrorCodes.USER_PAUSE:
                msg = "user pause";
                break;
            case ErrorCodes.USER_STOP:
                msg = "user stop";
                break;

            case ErrorCodes.TASK_NOT_EXIST:
                msg = "task not exist";
                break;
            case ErrorCodes.TASK_NOT_PAUSED:
                msg = "task not paused";
                break;
            case ErrorCodes.TASK_NOT_RUNNING:
                msg = "task not running";
                break;
            case ErrorCodes.NET_TYPE_MISMATCH:
                msg = "net type dis-match";
                break;
            case ErrorCodes.TOO_MANY_TASKS:
                msg = "too many tasks";
                break;

            default:
                msg = "unknow status";
                break;
        }
        return msg;
    }
}
