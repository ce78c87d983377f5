/*
 * Watches main-thread message handling by installing a Printer on the main Looper, which calls it
 * with one line before dispatching each message and one after.
 */
package com.xiaomi.children.app;

import android.os.Looper;
import android.util.Printer;

public class MessageLoggingInstaller {
    /**
     * 给主线程Looper设置{@link android.util.Printer}对象来监控主线程的消息处理时间
     */
    public static void install() {
        // setMessageLogging keeps a single Printer, so calling install again replaces the earlier
        // one.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private static final String DISPATCHING_PREFIX = ">>>>> Dispatching";
            private static final String FINISHED_PREFIX = "<<<<< Finished";

            @Override
            public void println(String x) {
                // A line can start with at most one prefix, so each call triggers schedule,
                // cancel, or nothing.
                if (x.startsWith(DISPATCHING_PREFIX)) {
                    BlockMonitor.getInstance().schedule();
                }
                if (x.startsWith(FINISHED_PREFIX)) {
                    BlockMonitor.getInstance().cancel();
                }
            }
        });
    }
}
