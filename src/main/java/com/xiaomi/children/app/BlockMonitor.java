/*
 * Detects main-thread stalls by keeping one stack-dump task pending on a background handler
 * thread. Callers schedule it to run 34 ms later and cancel it when work finishes in time. It
 * therefore runs only after a stall outlasts the delay, and it logs the main thread's stack along
 * with FrameRateMonitor.fps.
 */
package com.xiaomi.children.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

public class BlockMonitor {
    /**
     * Created eagerly at class load, so the "log" handler thread starts as soon as the class is
     * first used.
     */
    private static BlockMonitor INSTANCE = new BlockMonitor();

    public static BlockMonitor getInstance() {
        return INSTANCE;
    }

    public static final long BLOCK_THRESHOLD_MS = 17 * 2;

    // logs the main thread's stack when it was not cancelled within the threshold
    private static Runnable dumpStackRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder builder = new StringBuilder();
            // Runs on the log thread, so the trace shows what the main thread is doing when the
            // delay expires, not when schedule() was called.
            StackTraceElement[] stackTraceElements = Looper.getMainLooper().getThread().getStackTrace();
            for (StackTraceElement traceElement : stackTraceElements) {
                builder.append(traceElement.toString() + "\n");
            }
            Log.e("blockMonitor", builder.toString() + "  \n thread:" + Looper.getMainLooper().getThread() + " fps:" + FrameRateMonitor.fps);
        }
    };

    private HandlerThread logThread;
    private Handler logHandler;

    private BlockMonitor() {
        logThread = new HandlerThread("log");
        logThread.start();
        logHandler = new Handler(logThread.getLooper());
    }

    public boolean isScheduled() {
        return logHandler.hasCallbacks(dumpStackRunnable);
    }

    public void cancel() {
        logHandler.removeCallbacks(dumpStackRunnable);
    }

    public void schedule() {
        // postDelayed does not replace a copy that is already pending, so repeated calls queue
        // several; one cancel() removes them all.
        logHandler.postDelayed(dumpStackRunnable, BLOCK_THRESHOLD_MS);
    }

    public void dumpNow() {
        logHandler.post(dumpStackRunnable);
    }
}
