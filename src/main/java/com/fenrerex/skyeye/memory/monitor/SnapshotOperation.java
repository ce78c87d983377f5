/*
 * Takes a HeapSnapshot when its delayed step runs and keeps it for getSnapshot, which gives null
 * until the step has run.
 */
package com.fenrerex.skyeye.memory.monitor;

import android.content.Context;

import com.fenrerex.skyeye.SkyTask;
import com.fenrerex.skyeye.TaskExecutor;
import com.fenrerex.skyeye.memory.HeapSnapshot;

/**
 * The step of a round that takes the heap snapshot, after its delay.
 */
public class SnapshotOperation extends SkyTask {

    private HeapSnapshot snapshot;

    public SnapshotOperation(Context context, int delay, Listener listener) {
        super(delay, listener);
    }

    public HeapSnapshot getSnapshot() {
        return snapshot;
    }

    @Override
    public Runnable createRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                snapshot = HeapSnapshot.take();
            }
        };
    }

    @Override
    public void schedule(int baseDelay, TaskExecutor taskExecutor) {
        // The post comes getTaskId() plus baseDelay after scheduling; for example, an id of 2 and
        // a baseDelay of 10 give 12, which a MemoryExecutor turns into 12,000 ms.
        taskExecutor.executeDelayed(getRunnable(), getTaskId() + baseDelay);
    }

    @Override
    protected String getOperatorName() {
        return "Snapshot";
    }
}
