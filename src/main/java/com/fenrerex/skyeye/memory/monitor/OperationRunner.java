/*
 * Builds one ordered task list per monitor: optional gc tasks, then one snapshot task, then an
 * optional threshold task. Each round walks this list one task at a time. StepCallback holds the
 * position: runCurrent schedules the task at that index, and each onSuccess advances it, stores
 * any new snapshot in the runner and schedules the next task. The last success calls
 * ResultListener.onResult. The index is never rewound automatically, so reset() must run before
 * each later runRound, and any failure goes straight to onError.
 */
package com.fenrerex.skyeye.memory.monitor;

import android.content.Context;

import com.fenrerex.skyeye.SkyTask;
import com.fenrerex.skyeye.exception.SkyException;
import com.fenrerex.skyeye.log.SkyEyeLog;
import com.fenrerex.skyeye.memory.HeapSnapshot;

import java.util.ArrayList;

public class OperationRunner {
    private ArrayList<SkyTask> operations;
    private MemoryExecutor memoryListener;
    private Context context;
    private HeapSnapshot snapshot;
    private ResultListener callback;
    private boolean logEnabled;
    private StepCallback stepCallback;
    private int round;

    public OperationRunner(Context context, MonitorConfig config, ResultListener callback, MemoryExecutor bridge) {
        this.context = context;
        this.operations = new ArrayList<>();
        this.memoryListener = bridge;
        this.callback = callback;
        this.logEnabled = config.isLogEnabled();
        // One callback instance serves every task, which is how the tasks share the index and the
        // runner's snapshot field.
        stepCallback = new StepCallback(memoryListener, this, this.callback);
        int gcCount = config.getCount();

        if (config.getCount() > 0) {
            for (int i = 0; i < gcCount; i++) {
                // if first, no delay
                // if not first, use offset between repeats
                int offset = (i > 0) ? config.getBaseOffset() : 0;
                operations.add(new GcOperation(offset, stepCallback));
            }
        }

        // snapshot waits the offset only when gc runs before it
        int delayBeforeDump = (config.getCount() > 0) ? config.getBaseOffset() : 0;
        operations.add(new SnapshotOperation(context, delayBeforeDump, stepCallback));

        if (config.getMemThreshold() >= 0 || config.getTriggerCount() >= 0) {
            // Receives the runner itself as well as the config.
            operations.add(new ThresholdOperation(context, stepCallback, this, config));
        }
    }

    // starts the given round from the first operation
    public void start(int round) {
        // Step 0 gives the first task no extra base delay; the walk begins at StepCallback's
        // current index, which is 0 on a new runner.
        runRound(0, round);
    }

    public void runRound(int step, int round) {
        if (logEnabled) {
            SkyEyeLog.log("skyeye_memory", "==== Round " + round + " ====");
        }
        this.round = round;
        stepCallback.runCurrent(step);
    }

    /**
     * Null until the first SnapshotOperation succeeds; after that, the latest round's snapshot.
     */
    public HeapSnapshot getSnapshot() {
        return snapshot;
    }

    public SkyTask getOperation(int index) {
        if (operations == null) {
            return null;
        }
        // An out-of-range index yields null, which runCurrent reports as an error instead of
        // throwing.
        return (index >= 0 && index < operations.size()) ? operations.get(index) : null;
    }

    public int getOperationCount() {
        return operations == null ? 0 : operations.size();
    }

    public void reset() {
        stepCallback.reset();
    }

    public static class StepCallback implements SkyTask.Listener {
        private OperationRunner runner;
        private ResultListener listener;
        private MemoryExecutor memoryListener;
        private int index = 0;

        public StepCallback(MemoryExecutor memoryListener, OperationRunner runner, ResultListener listener) {
            this.listener = listener;
            this.memoryListener = memoryListener;
            this.runner = runner;
        }

        @Override
        public void onSuccess(SkyTask operate) {
            // Incremented before the check: with three tasks, the third success makes index 3,
            // equal to the count, so the round ends.
            index++;
            if (operate instanceof SnapshotOperation) {
                runner.snapshot = ((SnapshotOperation) operate).getSnapshot();
            }
            if (index == runner.getOperationCount()) {
                if (listener != null) {
                    // Passes the last task, which is the ThresholdOperation when one was added,
                    // not the snapshot task.
                    listener.onResult(operate);
                }
            } else if (index < runner.getOperationCount()) {
                SkyTask nextOperation = runner.getOperation(index);
                if (operate == null) {
                    if (listener != null) {
                        listener.onError(new SkyException("no valid operate"));
                    }
                    return;
                }
                // Later tasks get base delay 0, so only the first task of a round carries the
                // round's step.
                nextOperation.schedule(0, memoryListener);
            }
        }

        @Override
        public void onFailure(SkyTask operate, SkyException exception) {
            // index stays where the failure happened; MemoryMonitor ends monitoring on this error.
            if (listener != null) {
                listener.onError(exception);
            }
        }

        public void runCurrent(int step) {
            SkyTask currentOperation = runner.getOperation(index);
            if (currentOperation == null) {
                if (listener != null) {
                    listener.onError(new SkyException("no valid operate"));
                }
                return;
            }
            currentOperation.schedule(step, memoryListener);
        }

        public void reset() {
            index = 0;
        }
    }

    public interface ResultListener {
        void onResult(SkyTask operation);

        void onError(SkyException exception);
    }
}
