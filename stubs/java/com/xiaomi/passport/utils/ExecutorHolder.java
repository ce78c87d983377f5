package com.xiaomi.passport.utils;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Xiaomi passport SDK's background executor (the sign-in service is not rebuilt).
 */
public class ExecutorHolder {
    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
