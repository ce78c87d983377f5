package com.calrovo.common.filetransfer.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The transfer's threads: the pools that run transfers, and the executor of the listeners'
 * callbacks (the main thread, where the app's download table and its views live).
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    public static void execute(Runnable runnable, Executor executor) {
        executor.execute(runnable);
    }

    public static Executor createExecutor() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler::post;
    }

    /**
     * A pool of n threads named "name-1", "name-2" ..., whose idle threads may end after a minute.
     */
    public static ThreadPoolExecutor createThreadPool(int n, String name) {
        AtomicInteger count = new AtomicInteger();
        return new ThreadPoolExecutor(n, n, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                runnable -> new Thread(runnable, name + "-" + count.incrementAndGet()));
    }
}
