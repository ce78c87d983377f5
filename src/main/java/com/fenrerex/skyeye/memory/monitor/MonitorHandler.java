/*
 * Handler on the given Looper that keeps a Context, but its handleMessage does nothing with any
 * message.
 */
package com.fenrerex.skyeye.memory.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MonitorHandler extends Handler {
    private Context context;

    public MonitorHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
