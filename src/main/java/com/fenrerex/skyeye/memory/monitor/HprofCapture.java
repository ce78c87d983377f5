package com.fenrerex.skyeye.memory.monitor;

import android.content.Context;

import com.fenrerex.skyeye.memory.HeapSnapshot;
import com.fenrerex.skyeye.memory.view.DisplayView;

/**
 * One memory capture: runs a MemoryMonitor with the config, shows each round's snapshot on the
 * display view (when one is set) and hands it to the listener. stop ends it after the round in
 * progress.
 */
public class HprofCapture implements MonitorListener {

    private final MonitorListener listener;

    private final MemoryMonitor monitor;

    private DisplayView displayView;

    public HprofCapture(MonitorListener listener, MonitorConfig config, Context context) {
        this.listener = listener;
        // the capture's start time in seconds tells its records apart
        monitor = new MemoryMonitor(config, context, this, (int) (System.currentTimeMillis() / 1000));
    }

    public void setDisplayView(DisplayView displayView) {
        this.displayView = displayView;
    }

    public void start() {
        monitor.start();
    }

    public void stop() {
        monitor.requestStop();
    }

    @Override
    public void onSnapshot(HeapSnapshot snapshot) {
        if (displayView != null) {
            displayView.showMemory(snapshot);
        }
        if (listener != null) {
            listener.onSnapshot(snapshot);
        }
    }

    @Override
    public void onFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }
}
