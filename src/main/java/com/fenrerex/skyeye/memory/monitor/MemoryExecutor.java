package com.fenrerex.skyeye.memory.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenrerex.skyeye.TaskExecutor;

/**
 * Runs the memory monitor's steps one after another on its own thread. The delays the steps give
 * (MonitorConfig's step and offsets) are in seconds. release ends the thread once the steps
 * already due have run.
 */
public class MemoryExecutor implements TaskExecutor {

    private final HandlerThread thread;

    private final Handler handler;

    public MemoryExecutor(Context context) {
        thread = new HandlerThread("skyeye_memory");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void executeDelayed(Runnable runnable, int delay) {
        handler.postDelayed(runnable, delay * 1000L);
    }

    @Override
    public void release() {
        thread.quitSafely();
    }
}
