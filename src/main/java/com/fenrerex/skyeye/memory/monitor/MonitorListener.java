package com.fenrerex.skyeye.memory.monitor;

import com.fenrerex.skyeye.memory.HeapSnapshot;

public interface MonitorListener {

    /**
     * Called once per completed round with that round's snapshot.
     */
    void onSnapshot(HeapSnapshot snapshot);

    /**
     * Called only when the round count reaches maxRounds. Never called when maxRounds is -1.
     */
    void onFinished();

}
