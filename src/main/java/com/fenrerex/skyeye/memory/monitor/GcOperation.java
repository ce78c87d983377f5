/*
 * Wraps one forced collection as a task: its runnable asks the runtime for garbage collection and
 * then for pending finalization, and OperationRunner queues one per configured gc count ahead of
 * each round's snapshot.
 */
package com.fenrerex.skyeye.memory.monitor;

import com.fenrerex.skyeye.SkyTask;
import com.fenrerex.skyeye.TaskExecutor;

public class GcOperation extends SkyTask {
    public GcOperation(int delay, Listener listener) {
        super(delay, listener);
        type = 1;
    }

    @Override
    public Runnable createRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                Runtime.getRuntime().gc();
                Runtime.getRuntime().runFinalization();
            }
        };
    }

    @Override
    public void schedule(int baseDelay, TaskExecutor taskExecutor) {
        // The executor delay is getTaskId() plus baseDelay.
        taskExecutor.executeDelayed(getRunnable(), getTaskId() + baseDelay);
    }

    @Override
    public String getOperatorName() {
        return "GC";
    }
}
