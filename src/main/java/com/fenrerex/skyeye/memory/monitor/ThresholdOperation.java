package com.fenrerex.skyeye.memory.monitor;

import android.content.Context;

import com.fenrerex.skyeye.SkyTask;
import com.fenrerex.skyeye.TaskExecutor;
import com.fenrerex.skyeye.memory.HeapSnapshot;

/**
 * The last step of a round: a round counts when its snapshot uses memThreshold or more of the
 * Java heap limit (every round counts without a threshold); once more rounds count than
 * triggerCount, the heap is dumped and the count starts again.
 */
public class ThresholdOperation extends SkyTask {

    private final Context context;

    private final OperationRunner runner;

    private final MonitorConfig config;

    private int overCount;

    public ThresholdOperation(Context context, Listener listener, OperationRunner runner, MonitorConfig config) {
        super(0, listener);
        this.context = context;
        this.runner = runner;
        this.config = config;
    }

    @Override
    public Runnable createRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                HeapSnapshot snapshot = runner.getSnapshot();
                if (snapshot == null) {
                    return;
                }
                if (config.getMemThreshold() >= 0 && snapshot.getUsedRatio() < config.getMemThreshold()) {
                    return;
                }
                overCount++;
                if (overCount > config.getTriggerCount()) {
                    overCount = 0;
                    new HprofDumper(context, null).getRunnable().run();
                }
            }
        };
    }

    @Override
    public void schedule(int baseDelay, TaskExecutor taskExecutor) {
        taskExecutor.executeDelayed(getRunnable(), baseDelay);
    }

    @Override
    protected String getOperatorName() {
        return "Threshold";
    }
}
