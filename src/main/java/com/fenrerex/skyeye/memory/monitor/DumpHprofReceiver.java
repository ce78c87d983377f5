package com.fenrerex.skyeye.memory.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * While a capture runs, the broadcast com.fenrerex.skyeye.action.dumphprof dumps the heap at once,
 * on a thread of its own.
 */
public class DumpHprofReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MemoryExecutor executor = new MemoryExecutor(context);
        new HprofDumper(context.getApplicationContext(), null).schedule(0, executor);
        executor.release();
    }
}
