package com.fenrerex.pwlog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enhanced logging utility for Android applications.
 * Features:
 * - Multiple log levels (verbose, debug, info, warning, error)
 * - Automatic class name detection for tags
 * - JSON formatting
 * - Stack trace logging
 * - Configurable logging output
 */
public class PwLog {

    /**
     * Console output is cut into pieces of at most 2,048 characters. A 5,000-character message
     * gives pieces of 2,048, 2,048 and 904.
     */
    private static final int MAX_CHUNK_LENGTH = 2 * 1024;

    /**
     * debugEnabled gates console output and fileLogEnabled gates file output, independently. Both
     * start off until setConfig turns them on.
     */
    private static boolean debugEnabled = false;
    private static boolean fileLogEnabled = false;
    /**
     * 1,048,576 bytes. setConfig replaces it with the PwLogConfig limit when file output is enabled.
     */
    private static long maxFileSize = 1024 * 1024; // 1MB default

    /**
     * logAtLevel and logAtLevelWithThrowable write at this level: LEVEL_DEBUG, LEVEL_WARN or
     * LEVEL_ERROR.
     */
    private static int logLevel = 1;
    private static String logDirectory;
    /**
     * Until setConfig is called, the message prefix holds only the caller's file and line number.
     */
    private static PwLogConfig config = PwLogConfig.newBuilder().build();
    /**
     * Index into a stack captured inside buildMessage or getCallerClassName: 0 is that helper, 1
     * the PwLog method that called it, 2 that method's caller. A call routed through another PwLog
     * method, such as logFormatted into logWithTag or printJson into debugAutoTag, reports that
     * PwLog method as the caller.
     */
    private static final int STACK_DEPTH = 2;

    private static final int LEVEL_VERBOSE = 0;
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;

    /**
     * Logs a message to a log file if file logging is enabled.
     *
     * @param tag The tag for the message
     * @param msg The message to log
     */
    public static void writeLog(String tag, String msg) {
        // Null and empty messages are dropped before either output.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (debugEnabled) {
            int length = msg.length();
            int start = 0;
            while (start < length) {
                int end = start + MAX_CHUNK_LENGTH;
                // Taking substring(start) for the last piece keeps the end index within the string
                // length.
                String chunk = (length <= end) ? msg.substring(start) : msg.substring(start, end);
                Log.d(tag, chunk);
                start = end;
            }
        }
        if (fileLogEnabled) {
            // The file line is "tag--message"; this method adds no caller prefix.
            writeToFile(logDirectory, tag + "--" + msg);
        }
    }

    /**
     * Logs the current stack trace with the given tag.
     *
     * @param tag The tag for the stack trace
     */
    public static void logStackTrace(String tag) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Each frame goes out as its own debugWithTag entry between start and end markers, so the
        // trace follows the same gating as debug messages.
        debugWithTag(tag, "--->stackTrace: ");
        for (int i = 0; i < trace.length; i++) {
            debugWithTag(tag, trace[i] + "");
        }
        debugWithTag(tag, "<---stackTrace end!");
    }

    /**
     * Initializes file logging with default settings.
     *
     * @param context Application context
     * @param enabled Whether file logging should be enabled
     */
    private static void initFileLogger(Context context, boolean enabled) {
        fileLogEnabled = enabled;
        // Set log directory
        if (logDirectory == null) {
            // The directory is resolved only once; later calls keep the first directory, whatever
            // context they pass.
            logDirectory = FileUtil.getLogDir(context);
        }
        // Each init pushes the current maxFileSize to the FileLogger for this directory.
        FileLogger logger = FileLogger.getInstance(logDirectory);
        logger.setMaxFileSize(maxFileSize);
    }

    /**
     * Initializes file logging with custom size limit.
     *
     * @param context Application context
     * @param enabled Whether file logging should be enabled
     * @param limit   Maximum size for log files in bytes
     */
    private static void initFileLoggerWithLimit(Context context, boolean enabled, long limit) {
        fileLogEnabled = enabled;
        // Set log directory
        if (logDirectory == null) {
            logDirectory = FileUtil.getLogDir(context);
        }
        // Unlike initFileLogger, this variant also stores the limit as the new maxFileSize.
        maxFileSize = limit;
        FileLogger logger = FileLogger.getInstance(logDirectory);
        logger.setMaxFileSize(maxFileSize);
    }

    /**
     * Converts a stack trace to a readable string format.
     *
     * @param elements The stack trace elements
     * @return A formatted string representation of the stack trace
     */
    public static String stackTraceToString(StackTraceElement[] elements) {
        // A null array gives an empty string. Every element, including the last, is followed by a
        // newline.
        StringBuilder stringBuilder = new StringBuilder();
        if (elements != null) {
            for (int i = 0; i < elements.length; i++) {
                // Append the stack trace element as a string
                stringBuilder.append(elements[i].toString());
                // Add a line break
                stringBuilder.append("\n");
            }
        }
        // Convert the StringBuilder to a String and return
        return stringBuilder.toString();
    }



    /**
     * Logs a message with an automatically detected tag (calling class name).
     *
     * @param message The message to log
     */
    public static void logWithAutoTag(String message) {
        if (debugEnabled) {
            Log.d(getCallerClassName(), buildMessage(message));
        }
        if (fileLogEnabled) {
            // getCallerClassName and buildMessage are called directly from this method so that
            // STACK_DEPTH lands on the code that called it.
            writeToFile(logDirectory, getCallerClassName() + "--" + buildMessage(message));
        }
    }

    /**
     * Logs a message with a specified tag.
     *
     * @param tag     The tag for the message
     * @param message The message to log
     */
    public static void logWithTag(String tag, String message){
        if (debugEnabled) {
            String msg = buildMessage(message);
            int length = msg.length();
            int start = 0;
            while (start < length) {
                int end = start + MAX_CHUNK_LENGTH;
                String chunk = (length <= end) ? msg.substring(start) : msg.substring(start, end);
                Log.d(tag, chunk);
                start = end;
            }
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, tag + "--" + buildMessage(message));
        }
    }

    /**
     * Logs a message and exception with a specified tag.
     *
     * @param tag       The tag for the message
     * @param message   The message to log
     * @param throwable The throwable to include in the log
     */
    public static void logWithTagAndThrowable(String tag, String message, Throwable throwable){
        if (debugEnabled) {
            String msg = buildMessage(message);
            Log.d(tag, msg, throwable);
        }
        if (fileLogEnabled) {
            // throwable must not be null while file output is on. Its toString() follows the
            // message with no separator.
            writeToFile(logDirectory, tag + "--" + buildMessage(message) + throwable.toString());
        }
    }

    /**
     * Logs a formatted message with a specified tag.
     *
     * @param tag  The tag for the message
     * @param format The format string
     * @param args  The arguments for the format string
     */
    public static void logFormatted(String tag, String format, Object... args){
        // String.format uses the default locale and throws if the format and the arguments do not
        // match.
        String message = String.format(format, args);
        logWithTag(tag, message);
    }

    /**
     * Logs a concatenated message with a specified tag.
     *
     * @param tag  The tag for the message
     * @param args  The arguments for the concatenated message
     */
    public static void logConcatenated(String tag, Object... args){
        StringBuilder msg = new StringBuilder();
        // Null elements are appended as the text "null".
        for (Object arg : args) {
            msg.append(arg);
        }
        logWithTag(tag, msg.toString());
    }

    /**
     * Logs a warning message with an automatically detected tag (calling class name).
     *
     * @param message The message to log
     */
    public static void warnWithAutoTag(String message) {
        if (debugEnabled) {
            Log.w(getCallerClassName(), buildMessage(message));
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, getCallerClassName() + "--" + buildMessage(message));
        }
    }

    /**
     * Logs a warning message with a specified tag.
     *
     * @param tag     The tag for the message
     * @param message The message to log
     */
    public static void warnWithTag(String tag, String message){
        if (debugEnabled) {
            final String msg = buildMessage(message);
            int length = msg.length();
            int start = 0;
            // Each piece is sent to Log.w as a separate entry under the same tag.
            while (start < length) {
                int end = start + MAX_CHUNK_LENGTH;
                String chunk = (length <= end) ? msg.substring(start) : msg.substring(start, end);
                Log.w(tag, chunk);
                start = end;
            }
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, tag + "--" + buildMessage(message));
        }
    }

    /**
     * Logs a warning message with a throwable and specified tag.
     *
     * @param tag       The tag for the message
     * @param message   The message to log
     * @param throwable The throwable to include in the log
     */
    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        if (debugEnabled) {
            // The console entry gets the full stack trace from Log.w, but the file line gets only
            // throwable.toString().
            Log.w(tag, buildMessage(message), throwable);
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, tag + "--" + buildMessage(message) + throwable.toString());
        }
    }

    /**
     * Logs a formatted warning message with a specified tag.
     *
     * @param tag  The tag for the message
     * @param format The format string
     * @param args  The arguments for the format string
     */
    public static void warnFormatted(String tag, String format, Object... args){
        String message = String.format(format, args);
        warnWithTag(tag, message);
    }

    /**
     * Logs a concatenated warning message with a specified tag.
     *
     * @param tag  The tag for the message
     * @param args  The arguments for the concatenated message
     */
    public static void warnConcatenated(String tag, Object... args){
        StringBuilder msg = new StringBuilder();
        for (Object arg : args) {
            msg.append(arg);
        }
        warnWithTag(tag, msg.toString());
    }

    /**
     * Logs a debug message with an automatically detected tag (calling class name).
     *
     * @param message The message to log
     */
    public static void debugAutoTag(String message){
        if (debugEnabled) {
            Log.d(getCallerClassName(), buildMessage(message));
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, getCallerClassName() + "--" + buildMessage(message));
        }
    }

    /**
     * Logs a debug message with a specified tag.
     *
     * @param tag     The tag for the message
     * @param message The message to log
     */
    public static void debugWithTag(String tag, String message){
        if (debugEnabled) {
            final String msg = buildMessage(message);
            int length = msg.length();
            int start = 0;
            while (start < length) {
                int end = start + MAX_CHUNK_LENGTH;
                String chunk = (length <= end) ? msg.substring(start) : msg.substring(start, end);
                Log.d(tag, chunk);
                start = end;
            }
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, tag + "--" + buildMessage(message));
        }
    }

    /**
     * Logs a debug message with a throwable and specified tag.
     *
     * @param tag       The tag for the message
     * @param message   The message to log
     * @param throwable The throwable to include in the log
     */
    public static void debugWithThrowable(String tag, String message, Throwable throwable){
        if (debugEnabled) {
            String msg = buildMessage(message);
            Log.d(tag, msg, throwable);
        }
        if (fileLogEnabled) {
            // Only this variant writes the full stack trace to the file; the other throwable
            // variants write toString().
            writeToFile(logDirectory, tag + "--" + buildMessage(message) + Log.getStackTraceString(throwable));
        }
    }

    /**
     * Logs a debug message with an optional stack trace.
     *
     * @param tag      The tag for the message
     * @param message  The message to log
     * @param withStack Whether to include a stack trace
     */
    public static void debugWithStack(String tag, String message, boolean withStack) {
        debugWithTag(tag, message);
        // The message is logged before the trace, so it appears ahead of the frames.
        if (withStack) {
            logStackTrace(tag);
        }
    }

    /**
     * Logs a formatted debug message with a specified tag.
     *
     * @param tag  The tag for the message
     * @param format The format string
     * @param args  The arguments for the format string
     */
    public static void debugFormatted(String tag, String format, Object... args){
        String message = String.format(format, args);
        debugWithTag(tag, message);
    }

    /**
     * Logs a concatenated debug message with a specified tag.
     *
     * @param tag  The tag for the message
     * @param args  The arguments for the concatenated message
     */
    public static void debugConcatenated(String tag, Object... args){
        StringBuilder msg = new StringBuilder();
        for (Object arg : args) {
            msg.append(arg);
        }
        debugWithTag(tag, msg.toString());
    }

    /**
     * Logs an error message with an automatically detected tag (calling class name).
     *
     * @param message The message to log
     */
    public static void errorAutoTag(String message){
        if (debugEnabled) {
            Log.e(getCallerClassName(), buildMessage(message));
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, getCallerClassName() + "--" + buildMessage(message));
        }
    }

    /**
     * Logs an error message with a specified tag.
     *
     * @param tag     The tag for the message
     * @param message The message to log
     */
    public static void errorWithTag(String tag, String message){
        if (debugEnabled) {
            final String msg = buildMessage(message);
            int length = msg.length();
            int start = 0;
            while (start < length) {
                int end = start + MAX_CHUNK_LENGTH;
                String chunk = (length <= end) ? msg.substring(start) : msg.substring(start, end);
                Log.e(tag, chunk);
                start = end;
            }
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, tag + "--" + buildMessage(message));
        }
    }

    /**
     * Logs an error message with a throwable and specified tag.
     *
     * @param tag       The tag for the message
     * @param message   The message to log
     * @param throwable The throwable to include in the log
     */
    public static void errorWithThrowable(String tag, String message, Throwable throwable){
        if (debugEnabled) {
            Log.e(tag, buildMessage(message), throwable);
        }
        if (fileLogEnabled) {
            // The file line uses the caller's class name, not tag, and puts "--" before the
            // throwable text.
            writeToFile(logDirectory, getCallerClassName() + "--" + buildMessage(message) + "--" + throwable.toString());
        }
    }

    /**
     * Logs a formatted error message with a specified tag.
     *
     * @param tag  The tag for the message
     * @param format The format string
     * @param args  The arguments for the format string
     */
    public static void errorFormatted(String tag, String format, Object... args){
        String message = String.format(format, args);
        errorWithTag(tag, message);
    }

    /**
     * Logs a concatenated error message with a specified tag.
     *
     * @param tag  The tag for the message
     * @param args  The arguments for the concatenated message
     */
    public static void errorConcatenated(String tag, Object... args){
        StringBuilder msg = new StringBuilder();
        for (Object arg : args) {
            msg.append(arg);
        }
        errorWithTag(tag, msg.toString());
    }

    /**
     * Builds a formatted log message.
     *
     * @param message The message
     * @return The formatted log message
     */
    private static String buildMessage(String message) {
        // A null message is treated as empty, so a prefix can still be written.
        if (message == null) {
            message = "";
        }

        // Frame 2 is the caller of the public PwLog method (see STACK_DEPTH).
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[STACK_DEPTH];
        StringBuilder prefixBuilder = new StringBuilder();

        boolean hasPrefix = false;
        // With all four flags off, the message is returned unchanged, without braces or " - ".
        if (config.getShowThread() || config.getShowClassName() || config.getShowMethodName() || config.getShowLineNumber()) {
            prefixBuilder.append("{");
        } else {
            return prefixBuilder.append(message).toString();
        }

        // With every flag on the result looks like "{Thread:main: a.b.Foo.bar(Foo.java:42)} -
        // msg". With the defaults it is "{(Foo.java:42)} - msg".
        if (config.getShowThread()) {
            prefixBuilder.append("Thread:" + Thread.currentThread().getName());
            hasPrefix = true;
        }

        if (config.getShowClassName()) {
            String className = caller.getClassName();
            if (hasPrefix) {
                prefixBuilder.append(": ");
            }
            prefixBuilder.append(className);
            hasPrefix = true;
        }

        if (config.getShowMethodName()) {
            String methodName = caller.getMethodName();
            if (hasPrefix) {
                // The "." is added only after a thread or class part, so a method name shown alone
                // has no leading dot.
                prefixBuilder.append(".");
            }

            prefixBuilder.append(methodName);
        }

        if (config.getShowLineNumber()) {
            // File and line are appended with no separator after the previous part.
            prefixBuilder.append("(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
        }

        return prefixBuilder.append("} - ").append(message).toString();
    }


    /**
     * Gets the name of the class that called the logging method.
     *
     * @return The class name
     */
    private static String getCallerClassName() {
        // Short name of the caller's class. "a.b.Outer$Inner" gives "Inner",
        // "a.b.Outer$Inner$Deep" also gives "Inner", "a.b.Outer$1" gives "1", and "a.b.Foo" gives
        // "Foo".
        StackTraceElement stackTraceElement = new Throwable().fillInStackTrace().getStackTrace()[STACK_DEPTH];
        String fullClassName = stackTraceElement.getClassName();

        if (fullClassName.contains("$")) {
            fullClassName = fullClassName.split("\\$")[1];
        } else {
            if (fullClassName.contains(".")) {
                String[] splitResult = fullClassName.split("\\.");
                int len = splitResult.length;
                fullClassName = splitResult[len - 1];
            }
        }

        return fullClassName;
    }

    /**
     * Logs an info message with an automatically detected tag (calling class name).
     *
     * @param message The message to log
     */
    public static void infoAutoTag(String message){
        if (debugEnabled) {
            Log.i(getCallerClassName(), buildMessage(message));
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, getCallerClassName() + "--" + buildMessage(message));
        }
    }

    /**
     * Logs an info message with a specified tag.
     *
     * @param tag     The tag for the message
     * @param message The message to log
     */
    public static void infoWithTag(String tag, String message) {
        if (debugEnabled) {
            final String msg = buildMessage(message);
            int length = msg.length();
            int start = 0;
            while (start < length) {
                int end = start + MAX_CHUNK_LENGTH;
                String chunk = (length <= end) ? msg.substring(start) : msg.substring(start, end);
                Log.i(tag, chunk);
                start = end;
            }
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, tag + "--" + buildMessage(message));
        }
    }

    /**
     * Logs an info message with a throwable and specified tag.
     *
     * @param tag       The tag for the message
     * @param message   The message to log
     * @param throwable The throwable to include in the log
     */
    public static void infoWithThrowable(String tag, String message, Throwable throwable){
        if (debugEnabled) {
            String msg = buildMessage(message);
            Log.i(tag, msg, throwable);
        }
        if (fileLogEnabled) {
            writeToFile(logDirectory, tag + "--" + buildMessage(message) + throwable.toString());
        }
    }

    /**
     * Logs a formatted info message with a specified tag.
     *
     * @param tag  The tag for the message
     * @param format The format string
     * @param args  The arguments for the format string
     */
    public static void infoFormatted(String tag, String format, Object... args){
        String message = String.format(format, args);
        infoWithTag(tag, message);
    }

    /**
     * Logs a concatenated info message with a specified tag.
     *
     * @param tag  The tag for the message
     * @param args  The arguments for the concatenated message
     */
    public static void infoConcatenated(String tag, Object... args){
        StringBuilder msg = new StringBuilder();
        for (Object arg : args) {
            msg.append(arg);
        }
        infoWithTag(tag, msg.toString());
    }

    /**
     * Sets the log configuration.
     *
     * @param context The application context
     * @param config  The log configuration
     */
    public static void setConfig(Context context, PwLogConfig config) {
        PwLog.config = config;
        // The debug flag is always taken from config. The file settings are applied only when the
        // config enables file output, so a config with file output off leaves an earlier file
        // setup in place. config must not be null.
        debugEnabled = config.getDebugEnabled();
        if (PwLog.config.getFileEnabled()) {
            // The int limit from PwLogConfig widens to long here before it reaches the FileLogger.
            maxFileSize = PwLog.config.getMaxFileSize();
            initFileLogger(context, PwLog.config.getFileEnabled());
        }
    }

    /**
     * Prints a formatted JSON string.
     *
     * @param tag          The tag for the message
     * @param jsonContents The JSON string to format and print
     */
    public static void printJson(String tag, String jsonContents){
        if (TextUtils.isEmpty(jsonContents)) {
            // This goes through the auto-tag path, so the message is not logged under tag.
            debugAutoTag("Empty/Null json content");
            return;
        }
        try {
            // After trimming, only text starting with "{" or "[" is parsed. It is re-printed with
            // a two-space indent.
            jsonContents = jsonContents.trim();
            if (jsonContents.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonContents);
                String message = jsonObject.toString(2);
                debugWithTag(tag, message);
                return;
            }
            if (jsonContents.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonContents);
                String message = jsonArray.toString(2);
                debugWithTag(tag, message);
                return;
            }
            // Text that starts with neither "{" nor "[" is reported the same way as a parse
            // failure.
            errorAutoTag("Invalid Json");
        } catch (JSONException e) {
            errorAutoTag("Invalid Json");
        }
    }

    /**
     * Prints a formatted JSON object.
     *
     * @param tag  The tag for the message
     * @param json The JSON object to format and print
     */
    public static void printJsonObject(String tag, JSONObject json){
        // json must not be null. Its string form is parsed again by printJson.
        printJson(tag, json.toString());
    }

    /**
     * Logs a message at the current log level with automatic tag detection.
     *
     * @param message The message to log
     */
    public static void logAtLevel(String message) {
        // Both helpers are called directly from here so that STACK_DEPTH resolves to this method's
        // caller.
        String tag = getCallerClassName();
        String finalMessage = buildMessage(message);

        switch (logLevel){
            case LEVEL_DEBUG:
                Log.d(tag, finalMessage);
                break;
            case LEVEL_WARN:
                Log.w(tag, finalMessage);
                break;
            case LEVEL_ERROR:
                Log.e(tag, finalMessage);
                break;
        }
    }

    /**
     * Logs a message at the current log level with a throwable and automatic tag detection.
     *
     * @param message   The message to log
     * @param throwable The throwable to include in the log
     */
    public static void logAtLevelWithThrowable(String message, Throwable throwable) {
        String tag = getCallerClassName();
        String finalMessage = buildMessage(message);

        switch (logLevel){
            case LEVEL_DEBUG:
                Log.d(tag, finalMessage, throwable);
                break;
            case LEVEL_WARN:
                Log.w(tag, finalMessage, throwable);
                break;
            case LEVEL_ERROR:
                Log.e(tag, finalMessage, throwable);
                break;
        }
    }

    /**
     * Flushes the log file to storage.
     *
     * @param logDir The log directory
     */
    public static void flushLogFile(String logDir) {
        if (fileLogEnabled) {
            // Does nothing unless file output is on, even if a FileLogger for logDir exists.
            FileLogger.getInstance(logDir).requestFlush();
        }
    }

    /**
     * Writes a message to the log file and flushes the buffer.
     *
     * @param logDir  The log directory
     * @param message The message to write
     */
    public static void writeToFile(String logDir, String message) {
        if (fileLogEnabled) {
            // Every call requests a flush after writing; use appendToFile to buffer several lines
            // before one flushLogFile.
            FileLogger.getInstance(logDir).log(message);
            FileLogger.getInstance(logDir).requestFlush();
        }
    }

    /**
     * Appends a message to the log file buffer.
     *
     * @param logDir  The log directory
     * @param message The message to append
     */
    public static void appendToFile(String logDir, String message) {
        if (fileLogEnabled) {
            // Only buffered. The line reaches storage on the next flushLogFile or writeToFile.
            FileLogger.getInstance(logDir).log(message);
        }
    }
}
