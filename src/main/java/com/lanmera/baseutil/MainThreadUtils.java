package com.lanmera.baseutil;

import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The main thread and the background pool of ThreadUtils under the names their callers use.
 */
public class MainThreadUtils {

    private MainThreadUtils() {
    }

    /**
     * Runs tasks on the main thread in the order they were posted.
     */
    public static Executor getMainExecutor() {
        return ThreadUtils.getSerialExecutor();
    }

    public static Executor mainExecutor() {
        return getMainExecutor();
    }

    public static Executor getMainThread() {
        return getMainExecutor();
    }

    public static Executor getUiExecutor() {
        return getMainExecutor();
    }

    public static Executor getCallbackExecutor() {
        return getMainExecutor();
    }

    /**
     * The shared background pool.
     */
    public static Executor getExecutor() {
        return ThreadUtils.getDefaultExecutor();
    }

    public static Executor getIoExecutor() {
        return getExecutor();
    }

    public static Executor getWorkExecutor() {
        return getExecutor();
    }

    public static Executor backgroundExecutor() {
        return getExecutor();
    }

    public static Executor getBackgroundThread() {
        return getExecutor();
    }

    public static void execute(Runnable runnable) {
        ThreadUtils.runInBackground(runnable);
    }

    public static void post(Runnable runnable) {
        ThreadUtils.runOnMain(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        ThreadUtils.runOnMainDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        ThreadUtils.removeFromMain(runnable);
    }

    public static void remove(Runnable runnable) {
        removeCallbacks(runnable);
    }
}
