/*
 * Turns the main looper's message logging into begin and end events: onStart installs one Printer,
 * which stamps uptime on each line starting with '>' or '<' and passes the times to every
 * listener. Listeners sit in a copy-on-write list, so adding one from another thread does not
 * disturb a loop over them in progress.
 */
package com.fenrerex.skyeye.trace.tracer;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the main looper: onStart sets its message logging, whose ">>>>> Dispatching" and
 * "<<<<< Finished" lines mark where each main-thread message begins and ends, and tells every
 * listener.
 */
public class TraceRunner {

    private static final TraceRunner INSTANCE = new TraceRunner();

    private final List<DispatchListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Set and read only inside println on the main thread, so each end event pairs with the start
     * of the same message.
     */
    private long dispatchStartMs;

    private boolean started;

    public static TraceRunner getInstance() {
        return INSTANCE;
    }

    public synchronized void onStart() {
        if (started) {
            return;
        }
        started = true;
        // The looper holds a single Printer, so this replaces any set earlier; started keeps a
        // second call from setting it again.
        Looper.getMainLooper().setMessageLogging(printer);
    }

    public void addListener(DispatchListener listener) {
        listeners.add(listener);
    }

    private final Printer printer = new Printer() {
        @Override
        public void println(String line) {
            if (line.startsWith(">")) {
                dispatchStartMs = SystemClock.uptimeMillis();
                for (DispatchListener listener : listeners) {
                    listener.dispatchBegin(dispatchStartMs);
                }
            } else if (line.startsWith("<")) {
                long end = SystemClock.uptimeMillis();
                for (DispatchListener listener : listeners) {
                    listener.dispatchEnd(dispatchStartMs, end);
                }
            }
        }
    };

    public interface DispatchListener {

        void dispatchBegin(long beginMs);

        void dispatchEnd(long beginMs, long endMs);
    }
}
