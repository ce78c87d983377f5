/*
 * Static file logger: each level method filters by level, echoes to logcat while the handle's
 * switch is on, formats a timestamped line and adds it to a shared buffer. The buffer reaches disk
 * through append(), either directly or on one worker thread. init must run first, since lines are
 * kept out of the file until it sets logFile. All buffer and file access holds the class lock.
 */
package com.lanmera.xlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The log behind XLog and XLogger. Entries at or above the level go to xlog.txt in the app's
 * files folder ("xlog"), and to logcat while debug output is on. Lines are buffered and written
 * once the flush interval has passed (0: at once), on a worker thread when async is on. With
 * rotation on, a file that passes the size limit becomes xlog.txt.1 and a new one starts; files
 * older than the retention days are deleted at init.
 */
public class XLogManager {

    static final String FILE_NAME = "xlog.txt";

    private static final LogHandle HANDLE = new LogHandle();
    /**
     * Lines waiting for the next flush; guarded by the class lock and emptied each time its
     * contents go to append.
     */
    private static final StringBuilder buffer = new StringBuilder();
    /**
     * One thread, so async writes reach the file in the order they were flushed.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private static File logFile;
    private static int level = Log.VERBOSE;
    private static long maxFileSize = 2 * 1024 * 1024;
    private static boolean rotate = true;
    private static boolean async;
    private static long flushIntervalMs;
    private static long retentionDays = 7;
    private static long lastFlush;

    private XLogManager() {
    }

    /**
     * What init hands back: switches the logcat output.
     */
    public static class LogHandle {
        /**
         * Volatile because write() reads it on whatever thread logs, outside the class lock.
         */
        private volatile boolean debugEnabled;

        public void setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
        }
    }

    public static synchronized void init(Context context) {
        File dir = new File(context.getFilesDir(), "xlog");
        dir.mkdirs();
        logFile = new File(dir, FILE_NAME);
        // Cut-off time: with 7 days, files last modified more than 604,800,000 ms ago are deleted,
        // so setRetentionDays counts only if it runs before init.
        long oldest = System.currentTimeMillis() - retentionDays * 24 * 60 * 60 * 1000L;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.lastModified() < oldest) {
                    f.delete();
                }
            }
        }
    }

    public static LogHandle getLogger() {
        return HANDLE;
    }

    public static void setLevel(int level) {
        XLogManager.level = level;
    }

    public static void setMaxFileSize(long maxFileSize) {
        XLogManager.maxFileSize = maxFileSize;
    }

    /**
     * maxFileSize is shared by setMaxFileSize, setFileOptions and setFileRotation; whichever runs
     * last sets the limit.
     */
    public static void setFileOptions(boolean asyncEnable, long fileSizeBytes) {
        async = asyncEnable;
        maxFileSize = fileSizeBytes;
    }

    public static void setRetentionDays(long days) {
        retentionDays = days;
    }

    public static void setFileRotation(boolean rotateFiles, long limit) {
        rotate = rotateFiles;
        maxFileSize = limit;
    }

    public static void setFlushInterval(long intervalMs) {
        flushIntervalMs = intervalMs;
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        if (priority < level) {
            return;
        }
        if (HANDLE.debugEnabled) {
            Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        }
        // The letter is taken at index priority minus one in "VVDIWEA": Log.DEBUG (3) gives index
        // 2, 'D'; Log.ERROR (6) gives 'E'.
        String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + "VVDIWEA".charAt(Math.min(priority, 7) - 1) + "/" + tag + ": " + msg + "\n";
        synchronized (XLogManager.class) {
            // Before init there is no file: the line has already gone to logcat if enabled, but it
            // is not buffered.
            if (logFile == null) {
                return;
            }
            buffer.append(line);
            long now = System.currentTimeMillis();
            // No timer runs. With a 5000 ms interval, lines collect until a write comes at least 5
            // s after the last flush, so the latest lines stay in memory until more logging
            // arrives.
            if (now - lastFlush < flushIntervalMs) {
                return;
            }
            lastFlush = now;
            // The buffer is copied and cleared under the lock, so the worker writes a fixed
            // snapshot while new lines collect.
            final String pending = buffer.toString();
            buffer.setLength(0);
            if (async) {
                worker.execute(() -> append(pending));
            } else {
                append(pending);
            }
        }
    }

    private static synchronized void append(String text) {
        // An empty file is never rotated, so text above the limit is still written. The older .1
        // is deleted first, so only one previous file is kept; logFile keeps its path, and the
        // append below creates the new file.
        if (rotate && logFile.length() + text.length() > maxFileSize && logFile.length() > 0) {
            File old = new File(logFile.getPath() + ".1");
            old.delete();
            logFile.renameTo(old);
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
            out.write(text);
        } catch (IOException e) {
            Log.w("XLogManager", "write failed", e);
        }
    }
}
