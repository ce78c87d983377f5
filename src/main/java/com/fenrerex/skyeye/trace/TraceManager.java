package com.fenrerex.skyeye.trace;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.fenrerex.skyeye.trace.tracer.TraceConfigurator;
import com.fenrerex.skyeye.trace.tracer.TraceRunner;

/**
 * The slow method trace. For each main-thread message it arms a watch for the configured
 * threshold; a message that is still running then gets the main thread's stack taken, and when
 * it ends its cost, the visible page and that stack go to the trace file (TracePrinter).
 */
public class TraceManager implements TraceRunner.DispatchListener {

    private static final TraceManager INSTANCE = new TraceManager();

    private Handler watcher;

    private volatile String slowStack;

    private TracePrinter printer;

    private final Runnable takeStack = new Runnable() {
        @Override
        public void run() {
            StringBuilder stack = new StringBuilder();
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                stack.append("    at ").append(element).append('\n');
            }
            slowStack = stack.toString();
        }
    };

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (watcher != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("skyeye_trace");
        thread.start();
        watcher = new Handler(thread.getLooper());
        printer = new TracePrinter(true);
        TraceRunner.getInstance().addListener(this);
    }

    @Override
    public void dispatchBegin(long beginMs) {
        slowStack = null;
        watcher.postDelayed(takeStack, TraceConfigurator.getInstance().getConfig().getEvilThreshold());
    }

    @Override
    public void dispatchEnd(long beginMs, long endMs) {
        watcher.removeCallbacks(takeStack);
        long cost = endMs - beginMs;
        String stack = slowStack;
        if (stack != null && cost >= TraceConfigurator.getInstance().getConfig().getEvilThreshold()) {
            printer.print("evil method " + cost + "ms, scene "
                    + AppActiveMatrixDelegate.INSTANCE.getVisibleScene() + "\n" + stack);
        }
    }
}
