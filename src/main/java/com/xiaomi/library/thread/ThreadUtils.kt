/*
 * Routes Runnables to three targets: the shared AsyncTask thread pool for parallel work, the
 * AsyncTask serial executor that runs tasks one at a time in submission order, or the main
 * looper's Handler.
 */
package com.xiaomi.library.thread

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

// 线程池、Handler的工具类
object ThreadUtils {

private val serialExecutor: Executor = AsyncTask.SERIAL_EXECUTOR  //串行的线程池
private val threadPoolExecutor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
private val mainHandler = Handler(Looper.getMainLooper()) //主线程的handler

//往线程池里面提交工作
@JvmStatic
fun executeOnThreadPool(r: Runnable) {
    threadPoolExecutor.execute(r)
}

@JvmStatic
@JvmOverloads  //为了java可以用
fun postDelayed(delay: Long = 0L, r: Runnable) {
    mainHandler.postDelayed(r, delay)
}

@JvmStatic
fun post(r: Runnable) = postDelayed(0L, r)

@JvmStatic
fun executeSerial(r: Runnable) {
    serialExecutor.execute(r)
}
}
