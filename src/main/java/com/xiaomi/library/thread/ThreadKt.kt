/*
 * Sends Runnables to the platform AsyncTask serial executor, its thread pool, or a single
 * main-looper Handler shared by every call.
 */
@file:JvmName("ThreadKt")

package com.xiaomi.library.thread

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper

private val serialExecutor = AsyncTask.SERIAL_EXECUTOR

private val threadPoolExecutor =
    AsyncTask.THREAD_POOL_EXECUTOR

private val mainHandler = Handler(Looper.getMainLooper())

fun executeOnPool(r: Runnable) =
    threadPoolExecutor.execute(r)

fun executeSerial(r: Runnable) =
    serialExecutor.execute(r)

/**
 * Overloads let Java callers omit the delay, which defaults to 0.
 */
@JvmOverloads
fun postDelayed(delayMillis: Long = 0, r: Runnable) {
    mainHandler.postDelayed(r, delayMillis)
}
