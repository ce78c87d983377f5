package com.lanmera.statistic.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanmera.statistic.StatEvent;

/**
 * Runs the dispatcher's work on the stat work thread: 0 an event tracked, 1 send the next cached
 * batch, 2 the queue is idle (stored events are sent, which in retry mode drains the store one
 * batch per message), 100 send from storage, 101 switch the send mode (arg1).
 */
public class DispatchHandler extends Handler {

    private final StatDispatcher dispatcher;

    public DispatchHandler(Looper looper, StatDispatcher dispatcher) {
        super(looper);
        this.dispatcher = dispatcher;
        dispatcher.setHandler(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                dispatcher.onEventTracked((StatEvent) msg.obj);
                break;
            case 1:
                dispatcher.sendCached();
                break;
            case 2:
            case 100:
                dispatcher.sendFromStorage();
                break;
            case 101:
                dispatcher.onSendMessage(msg);
                break;
            default:
                break;
        }
    }
}
