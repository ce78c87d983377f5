/*
 * Drives repeated capture rounds. The constructor wires a MemoryExecutor, an OperationRunner that
 * calls back here, and a HeapRecorder, and start() runs round 1. Each completed round arrives in
 * onResult, which hands the runner's snapshot to the listener and, with logging on, to the
 * recorder. It then either resets the runner and runs the next round or, at maxRounds, releases
 * the executor and calls onFinished. requestStop only sets a flag, so the round in progress still
 * completes, and its result ends the cycle.
 */
package com.fenrerex.skyeye.memory.monitor;

import android.content.Context;

import com.fenrerex.skyeye.SkyTask;
import com.fenrerex.skyeye.log.SkyEyeLog;
import com.fenrerex.skyeye.exception.SkyException;
import com.fenrerex.skyeye.memory.HeapRecorder;

public class MemoryMonitor implements OperationRunner.ResultListener{
    private OperationRunner runner;
    private Context context;
    private MonitorConfig config;
    private MonitorListener listener;
    private MemoryExecutor buffer;
    private int tag;
    private HeapRecorder recorder;
    private boolean stopRequested;
    /**
     * Counts completed rounds; it is also the round number given to the recorder and, plus one, to
     * the next runRound.
     */
    private int callCount = 0;

    public MemoryMonitor(MonitorConfig config, Context context, MonitorListener listener, int tag) {
        if(config == null) {
            throw new SkyException("configure should not be null");
        }

        this.context = context;
        this.tag = tag;
        this.config = config;
        this.listener = listener;

        buffer = new MemoryExecutor(context);

        runner = new OperationRunner(context, config, this, buffer);

        recorder = new HeapRecorder(tag, config);
    }


    @Override
    public void onResult(SkyTask operation) {
        callCount++;
        if (stopRequested) {
            // The runner passes its last task, so this branch reports a snapshot only when no
            // ThresholdOperation follows the SnapshotOperation.
            if (operation != null && operation instanceof SnapshotOperation) {
                SnapshotOperation snapshotOperation = (SnapshotOperation) operation;
                if (listener != null) {
                    listener.onSnapshot(snapshotOperation.getSnapshot());
                }
                if (config.isLogEnabled()) {
                    recorder.record(snapshotOperation.getSnapshot(), callCount);
                }
            }
            SkyEyeLog.log("stop capture now!!!");
            return;
        }
        // With maxRounds 3, results 1 and 2 report and start the next round, and result 3 reports
        // and finishes; with the default 0, the first result is neither reported nor followed by
        // onFinished.
        if (callCount <= config.getMaxRounds() || config.getMaxRounds() == -1) {
            if (runner != null) {
                if (listener != null) {
                    listener.onSnapshot(runner.getSnapshot());
                }
                if (config.isLogEnabled()) {
                    recorder.record(runner.getSnapshot(), callCount);
                }
            }
            if (callCount < config.getMaxRounds() || config.getMaxRounds() == -1) {
                // reset() must come before runRound so the walk restarts at the first task; step
                // becomes the base delay of that first task only.
                runner.reset();
                runner.runRound(config.getStep(), callCount + 1);
            } else if (callCount == config.getMaxRounds()) {
                buffer.release();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }
    }

    @Override
    public void onError(SkyException exception) {
        SkyEyeLog.log("round failed: " + exception.getMessage());
        // Any failed round ends monitoring, whatever maxRounds is.
        buffer.release();
        if (listener != null) {
            listener.onFinished();
        }
    }

    public void start() {
        runner.start(1);
    }

    public void requestStop() {
        stopRequested = true;
    }
}
