/*
 * Wraps android.util.Log behind static level methods that all end in log, which hands the call to
 * defaultPrinter. The Printer drops calls whose tag is not loggable unless debuggable is set,
 * formats varargs, prefixes the caller's file and line from the stack, splits long text into 3 KB
 * pieces for Log.println and, when debuggable, appends the text to a daily file through
 * LogFileWriter. init sets debuggable, fills a missing Config.logDir, rebuilds the writer and both
 * printers, and configures PwLog; debuggable, Config and the writer are static state shared by
 * every printer.
 */
package com.xiaomi.library.thread;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fenrerex.pwlog.PwLog;
import com.fenrerex.pwlog.PwLogConfig;
import com.fenrerex.pwlog.PwLogFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static logging facade. init must run before any log call, since defaultPrinter is assigned only there.
 */
public class Logger2 {

    /**
     * Global tag: enabling loggability for it turns on output for every tag, since isLoggable
     * checks both.
     */
    private static final String TAG = "MiGlobalDebug";
    //单次打印的最大长度, 超出时分段打印
    private static final int MAX_CHUNK_LENGTH = 3 * 1024;

    /**
     * Starts true on any build type other than user; init and setDebuggable overwrite it.
     */
    private static boolean debuggable = !Build.TYPE.equals("user");

    public static Printer defaultPrinter;

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void debugFormat(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, null, args);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void debug(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, null, args);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }


    public static void error(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr, Object... args) {
        log(Log.ERROR, tag, msg, tr, args);
    }

    /**
     * 可以对错误日志的格式进行格式化，Throwable tr 传null 即可 格式化字段 %s 表示字符串占位符；%d 表示number占位符
     */
    public static void error(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, null, args);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void infoFormat(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, null, args);
    }

    public static void info(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, null, args);
    }

    /**
     * Every overload funnels here, and those without format arguments pass an empty array, so
     * print skips String.format.
     */
    public static void log(int prio, String tag, String msg, Throwable tr, Object... args) {
        defaultPrinter.print(prio, tag, msg, tr, args);
    }

    /**
     * Logs at debug priority.
     */
    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    /**
     * Affects all printers at once, because shouldLog and file writing read this flag on each
     * call; a later init resets it.
     */
    public static void setDebuggable(boolean debuggable) {
        Logger2.debuggable = debuggable;
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        log(Log.VERBOSE, tag, msg, tr);
    }

    public static void verbose(String tag, String msg, Object... args) {
        log(Log.VERBOSE, tag, msg, null, args);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr, Object... args) {
        log(Log.WARN, tag, msg, tr, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        log(Log.WARN, tag, msg, null, args);
    }


    public static void wtf(String tag, String msg) {
        log(Log.ASSERT, tag, msg, null);
    }

    public static class Printer {
        /**
         * Index of the stack frame reported as the source: formatMessage, printLog,
         * Printer.print, Logger2.log, the overload, then the caller at 5.
         */
        public static final int DEFAULT_LEVEL = 5;
        private int level = DEFAULT_LEVEL;

        public Printer() {
        }

        public Printer(int level) {
            this.level = level;
        }

        private String formatMessage(String msg) {
            if (msg == null) {
                msg = "null";
            }
            // The prefix takes the file name and line of that frame; a stack shallower than level
            // throws ArrayIndexOutOfBoundsException.
            StackTraceElement stackTraceElement = new Throwable().fillInStackTrace().getStackTrace()[level];
            return "(" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + "): " + msg;
        }

        private boolean isLoggable(String tag, int level) {
            try {
                // True when either the caller's tag or the global TAG is enabled at this priority.
                if (Log.isLoggable(tag, level) || Log.isLoggable(TAG, level)) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                // An exception from Log.isLoggable is rethrown in debuggable mode; otherwise it is
                // logged and the call counts as not loggable.
                if (debuggable) {
                    throw e;
                } else {
                    Log.e(tag, "Can't detect is loggable.", e);
                    return false;
                }
            }
        }

        private void printLog(int prio, String tag, String msg, Throwable tr) {
            msg = formatMessage(msg);
            if (tr != null) {
                msg = msg + "\n" + Log.getStackTraceString(tr);
            }
            int mLogLength = msg.length();
            // Example: 7000 characters print as three pieces, 0-3072, 3072-6144 and 6144-7000,
            // while 3072 or fewer print in one call.
            if (mLogLength > MAX_CHUNK_LENGTH) {
                int start, end = 0;
                while (end < mLogLength) {
                    start = end;
                    end = end + MAX_CHUNK_LENGTH;
                    if (end < mLogLength) {
                        Log.println(prio, tag, msg.substring(start, end));
                    } else {
                        Log.println(prio, tag, msg.substring(start, mLogLength));
                    }
                }
            } else {
                Log.println(prio, tag, msg);
            }
            //写入文件
            writeToFile(tag, msg, null);
        }

        private boolean shouldLog(int prio, String tag) {
            // With debuggable set, every priority prints regardless of tag settings.
            return isLoggable(tag, prio) || debuggable;
        }

        private void writeToFile(String tag, String msg, Throwable tr) {
            if (debuggable) {
                fileWriter.write(tag, msg, tr);
            }
        }

        public void print(int prio, String tag, String msg, Throwable tr, Object... args) {
            if (!shouldLog(prio, tag)) {
                return;
            }
            // Formatting runs only when arguments exist, so a lone % in a plain message is printed
            // as is; Locale.US keeps number output independent of the device locale.
            if (args != null && args.length > 0) {
                msg = String.format(Locale.US, msg, args);
            }
            printLog(prio, tag, msg, tr);
        }
    }

    /**
     * Read by LogFileWriter each time it opens a file; a null filePrefix is appended as the text
     * null.
     */
    public static class Config {
        public static String logDir;
        public static String filePrefix;
        public static String processSuffix;//	文件后缀
    }


    public static Printer errorPrinter;
    private static LogFileWriter fileWriter;

    /**
     * @param context   应用上下文
     * @param debuggable 是否开启调试日志(开启时同时写入文件)
     */
    public static void init(Context context, boolean debuggable) {
        // Closing the previous writer first keeps a repeated init from leaving its file open.
        if (fileWriter != null) {
            fileWriter.close();
        }

        Logger2.debuggable = debuggable;
        // The constructor opens the file using Config, so its fields must be set before init; with
        // no directory set, the file goes under the app's own files.
        if (Config.logDir == null) {
            Config.logDir = new File(context.getFilesDir(), "logs").getAbsolutePath();
        }
        fileWriter = new LogFileWriter();
        defaultPrinter = new Printer();
        // Level DEFAULT_LEVEL - 2 = 3 counts formatMessage, printLog and print, then lands on
        // whoever called print directly, so this printer's print should be called straight from
        // the logging site.
        errorPrinter = new Printer(Printer.DEFAULT_LEVEL - 2);
        PwLogConfig.Builder logConfigBuilder = PwLogConfig.newBuilder();
        // PwLog's own class, line, method and thread decorations are turned off; the lines written
        // here already carry time, pid, tid and the source prefix.
        logConfigBuilder.setDebugEnabled(true);
        logConfigBuilder.setShowClassName(false);
        logConfigBuilder.setShowLineNumber(false);
        logConfigBuilder.setShowMethodName(false);
        logConfigBuilder.setShowThread(false);
        PwLog.setConfig(context.getApplicationContext(), logConfigBuilder.build());

    }



    /**
     * Keeps one open PwLogFile per day and switches to a new one when the date changes. write and
     * rotate are synchronized, which also guards the two SimpleDateFormat instances, as
     * SimpleDateFormat is not thread-safe.
     */
    private static class LogFileWriter {

        private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyMMdd", Locale.US);

        private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.US);

        private volatile PwLogFile logFile;

        private volatile String currentDate;

        LogFileWriter() {
            rotate();
        }

        /**
         * With filePrefix app and processSuffix push, this gives app_log_<yyMMdd>_push.txt; an
         * empty or null suffix drops the _push part.
         */
        private String buildFileName(String date) {
            StringBuilder sb = new StringBuilder();
            sb.append(Config.filePrefix).append("_log_").append(date);
            if (!TextUtils.isEmpty(Config.processSuffix)) {
                sb.append("_").append(Config.processSuffix);
            }
            return sb.append(".txt").toString();
        }

        private String today() {
            return fileDateFormat.format(new Date());
        }

        /**
         * Entry layout is time, tag, tab, pid, space, tid, space and message, then an indented
         * stack trace if tr is given. The date check before writing sends the first entry of a new
         * day to a new file, and each entry is flushed at once.
         */
        private synchronized void write(String level, String msg, Throwable tr) {
            StringBuilder sb = new StringBuilder();
            sb.append(timeFormat.format(new Date()));
            sb.append(" ").append(level).append("\t").append(android.os.Process.myPid()).append(" ").append(android.os.Process.myTid());
            sb.append(" ");
            if (!TextUtils.isEmpty(msg)) {
                sb.append(msg);
            }
            if (tr != null) {
                sb.append("\n\t").append(Log.getStackTraceString(tr));
            }
            if (!today().equals(currentDate)) {
                rotate();
            }
            logFile.write(sb.toString());
            logFile.flush();
        }

        private synchronized void rotate() {
            // An unchanged date returns at once; in the constructor currentDate is still null, so
            // the first file is always opened.
            if (today().equals(currentDate)) {
                return;
            }
            if (logFile != null) {
                logFile.close();
            }
            currentDate = today();
            File file = new File(Config.logDir, buildFileName(today()));
            logFile = new PwLogFile(file.getAbsolutePath());
        }

        private void close() {
            if (logFile != null) {
                logFile.close();
            }
        }
    }

}
