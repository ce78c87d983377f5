/*
 * Sets up logging at startup. It picks a log directory from the storage state and permission, then
 * stores that directory, the process-name suffix and the file prefix in Logger2.Config. It also
 * prunes old log files on the serial executor. It then initialises Logger2 and XLogger with the
 * debug flag, routes LiveEventBus logging through Logger2's default printer, and finally
 * initialises Account.
 */
package com.xiaomi.children.app;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.logger.Logger;
import com.lanmera.andpermission.AndPermission;
import com.lanmera.andpermission.Permission;
import com.lanmera.baseutil.device.DeviceUtils;
import com.lanmera.xlog.XLogManager;
import com.lanmera.xlog.XLogger;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.ThreadKt;

import java.io.File;
import java.util.Arrays;
import java.util.logging.Level;

public class LogInitializer {

    private static final String TAG = "LogTree";

    private static final String logFilePrefix = "child";
    private static final int MAX_LOG_FILES = 20;

    @NonNull
    private static String processNameOf(@NonNull Context context) {
        return DeviceUtils.getProcessName(context);
    }

    @NonNull
    private static String processNameSuffix(@NonNull String fullProcessName) {
        // Returns the text after the last colon: "app:push" gives "push". No colon, a colon at
        // index 0, or a trailing colon all give "".
        int suffixBeginIndex = fullProcessName.lastIndexOf(':');
        if (suffixBeginIndex > 0 && (suffixBeginIndex + 1) < fullProcessName.length()) {
            return fullProcessName.substring(suffixBeginIndex + 1);
        }
        return "";
    }

    private static void initLogDir(Context context) {
        String logDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 有外部存储，获取 /sdcard/MIUI/mitu/logs
            if (AndPermission.hasPermission(context, Permission.STORAGE)) {
                logDir = new File(Environment.getExternalStorageDirectory(), "MIUI/mitu/logs").getAbsolutePath();
            } else {
                // 没有外部存储权限，获取 sdcard/android/data/包名/xxx/logs
                logDir = new File(context.getExternalFilesDir(null), "logs").getAbsolutePath();
            }
        } else {
            // 没有外部存储，获取 data/user/包名/xxx/logs (即 APPs/包名/xxx/logs)
            logDir = new File(context.getFilesDir(), "logs").getAbsolutePath();
        }

        // These three config fields are filled before init() calls Logger2.init.
        Logger2.Config.logDir = logDir;
        Logger2.Config.processSuffix = processNameSuffix(processNameOf(context));
        Logger2.Config.filePrefix = logFilePrefix;

        String s = "initLogDir: " + logDir;

        ThreadKt.executeSerial(() -> {
            // 只保留 MAX_LOG_FILES 个log文件
            File dir = new File(Logger2.Config.logDir);
            // Only files whose names start with "child" count. listFiles returns null when the
            // directory is missing or unreadable, and then pruning is skipped.
            File[] inDir = dir.listFiles((parent, name) -> name.startsWith(logFilePrefix));
            if (inDir != null && inDir.length > MAX_LOG_FILES) {
                // Sorted newest first by modification time, so entries from index MAX_LOG_FILES
                // onward are the oldest: with 23 files, the 3 oldest are deleted.
                Arrays.sort(inDir, (lhs, rhs) -> Long.compare(rhs.lastModified(), lhs.lastModified()));
                for (int i = MAX_LOG_FILES, len = inDir.length; i < len; i++) {
                    inDir[i].delete();
                }
            }
        });
    }

    public static void init(Context context, boolean isDebug) {
        initLogDir(context);
        Logger2.init(context, isDebug);

        XLogManager.LogHandle xLogger = XLogger.init("XLog", false, context);
        if(xLogger != null){
            xLogger.setDebugEnabled(isDebug);
        }

        // LiveEventBus logging is enabled only when isDebug is true, and it is printed through the
        // adapter below.
        LiveEventBus.config()
                .enableLogger(isDebug)
                .setLogger(new LiveEventBusLogger());

        Account.INSTANCE.init();
    }

    /**
     * Adapter that ignores the java.util.logging level and prints every LiveEventBus message at
     * fixed priority 3 under its own tag.
     */
    private static class LiveEventBusLogger implements Logger {

        private static final String TAG = "[LiveEventBus]";
        private Logger2.Printer logger = Logger2.defaultPrinter;

        @Override
        public void log(Level level, String msg) {
            logWithTag(msg, null);
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            logWithTag(msg, th);
        }

        private void logWithTag(String msg, Throwable th) {
            logger.print(3, TAG, msg, th);
        }
    }
}
