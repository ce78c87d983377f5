/*
 * Turns main-looper message dispatch into stall detection. The printer arms BlockMonitor when a
 * message starts dispatching and disarms it when the message finishes, so a dump fires for any
 * message that runs past BlockMonitor's delay.
 */
package com.xiaomi.children.app;

import android.os.Looper;
import android.util.Printer;

public class MainLooperMonitor {
    public static void install() {
        Looper looper = Looper.getMainLooper();
        // Replaces any printer already set on the main looper.
        looper.setMessageLogging(new Printer() {
            private static final String DISPATCHING_PREFIX = ">>>>> Dispatching";
            private static final String FINISHED_PREFIX = "<<<<< Finished";

            @Override
            public void println(String s) {
                if (s.startsWith(DISPATCHING_PREFIX)) {
                    BlockMonitor.getInstance().schedule();
                }
                if (s.startsWith(FINISHED_PREFIX)) {
                    BlockMonitor.getInstance().cancel();
                }
            }
        });
    }

}
