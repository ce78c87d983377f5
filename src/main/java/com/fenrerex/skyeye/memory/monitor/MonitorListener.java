package com.fenrerex.skyeye.memory.monitor;

import com.fenrerex.skyeye.memory.HeapSnapshot;

public interface MonitorListener {

    /**
     * Called once per completed round with that round's snapshot.
     */
    void onSnapshot(HeapSnapshot snapshot);

    /**
     * Called when the round count reaches maxRounds, or when a round fails. With maxRounds -1
     * only a failed round calls it.
     */
    void onFinished();

}
