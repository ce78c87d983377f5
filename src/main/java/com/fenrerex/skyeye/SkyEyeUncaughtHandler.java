/*
 * Uncaught-exception handler that, for an OutOfMemoryError, schedules a thread dump and then a
 * heap dump before handing the crash to the default handler installed when it was constructed.
 * Both dumps are scheduled with DirectExecutor, which runs whatever it is given on the current
 * thread, so work it receives finishes before delegation.
 */
package com.fenrerex.skyeye;

import android.app.Application;
import android.content.Context;

import com.fenrerex.skyeye.log.SkyEyeLog;
import com.fenrerex.skyeye.memory.monitor.HprofDumper;
import com.fenrerex.skyeye.memory.monitor.ThreadDumpOperation;

public class SkyEyeUncaughtHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "SkyEyeUncaughtException";

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    public SkyEyeUncaughtHandler(Application application) {
        context = application;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void restoreDefaultHandler(){
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        SkyEyeLog.log("uncaughtException");
        // Any throwable from the dumps is logged and swallowed so the previous handler is still
        // called.
        try {
            if(e instanceof OutOfMemoryError){
                new ThreadDumpOperation(context, e, null).schedule(
                        0, new DirectExecutor());
                new HprofDumper(context, null).schedule(
                        0, new DirectExecutor());
            }
        } catch (Throwable ex) {
            SkyEyeLog.logThrowable(TAG, "", ex);
        }
        SkyEyeLog.log("uncaughtException dump hprof done");
        defaultHandler.uncaughtException(thread, e);
    }


    /**
     * Runs each task immediately on the caller's thread, ignoring priority; release has nothing to
     * free.
     */
    static class DirectExecutor implements TaskExecutor {

        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }

        @Override
        public void executeDelayed(Runnable runnable, int priority) {
            runnable.run();
        }

        @Override
        public void release() {

        }
    }

}
