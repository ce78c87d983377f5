/*
 * Fans one heap capture's callbacks out to several MonitorListener instances: each snapshot goes
 * to every registered listener in registration order, and onFinished notifies them all and then
 * drops the list.
 */
package com.fenrerex.skyeye;

import com.fenrerex.skyeye.memory.HeapSnapshot;
import com.fenrerex.skyeye.memory.monitor.MonitorListener;

import java.util.ArrayList;

public class MultiCaptureListener implements MonitorListener {

    SkyEyeEnv skyEye;
    ArrayList<MonitorListener> listeners;

    public MultiCaptureListener(SkyEyeEnv skyEye, MonitorListener listener){
        this.skyEye = skyEye;
        this.listeners = new ArrayList<>();
        if(listener != null){
            listeners.add(listener);
        }
    }

    public void addListener(MonitorListener listener){
        if(listeners == null){
            return;
        }
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    @Override
    public void onFinished() {
        if (listeners == null) {
            return;
        }
        for (MonitorListener listener : listeners) {
            listener.onFinished();
        }
        listeners.clear();
        // With the list gone, later addListener, onSnapshot and onFinished calls return at once,
        // so listeners hear of only one finish.
        listeners = null;
    }

    @Override
    public void onSnapshot(HeapSnapshot snapshot) {
        if (listeners == null) {
            return;
        }
        for (MonitorListener listener : listeners) {
            listener.onSnapshot(snapshot);
        }
    }

}
