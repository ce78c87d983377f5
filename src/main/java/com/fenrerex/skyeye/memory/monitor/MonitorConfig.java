/*
 * Holds the monitor's settings as fields set once from a Builder, whose field initializers supply
 * the defaults, and exposes them through getters. OperationRunner reads count, baseOffset,
 * memThreshold, triggerCount and logEnabled when it builds the task list. MemoryMonitor reads
 * step, maxRounds and logEnabled to pace and end rounds. The only value check is that
 * setMemThreshold throws for 1 or more.
 */
package com.fenrerex.skyeye.memory.monitor;

import com.fenrerex.skyeye.exception.SkyException;

public class MonitorConfig {
    /**
     * MemoryMonitor passes this to runRound as the base delay of the first task in every round
     * after the first; round 1 starts with 0.
     */
    private int step; // capture step time
    /**
     * Number of GcOperations queued at the front of each round; 0 or less queues none, so the
     * snapshot task runs first.
     */
    private int count; // gc count
    /**
     * Example: count 2 and baseOffset 5 give constructor delays of 0 for the first gc, 5 for the
     * second and 5 for the snapshot; with count 0 the snapshot gets 0.
     */
    private int baseOffset; // delay between gc runs and before capture
    /**
     * Any value below 1 other than -1 ends monitoring after round 1, with nothing reported and no
     * onFinished.
     */
    private int maxRounds; // max capture round, -1 means capture always

    private boolean forceGc;
    private boolean dumpStacks;
    private boolean dumpThreads;
    private boolean captureHeap; // capture heap snapshot

    private boolean exitOnFinish;
    private boolean logEnabled; // if enabled, rounds are logged and each snapshot is recorded

    /**
     * A value of 0 or more adds a ThresholdOperation to each round, even when memThreshold stays
     * at -1.
     */
    private int triggerCount;

    private float memThreshold; // 0 -- 1

    public static Builder builder() {
        return new Builder();
    }

    public int getStep() {
        return step;
    }

    public float getMemThreshold() {
        return memThreshold;
    }

    public int getTriggerCount() {
        return triggerCount;
    }

    public int getCount() {
        return count;
    }

    public int getBaseOffset() {
        return baseOffset;
    }

    public int getMaxRounds() {
        return maxRounds;
    }

    public boolean isDumpThreads() {
        return dumpThreads;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isForceGc() {
        return forceGc;
    }

    public boolean isDumpStacks() {
        return dumpStacks;
    }

    public boolean isExitOnFinish() {
        return exitOnFinish;
    }

    public boolean isCaptureHeap() {
        return captureHeap;
    }

    /**
     * Private, so configs come only from build(). Every field is a primitive copied from the
     * builder, so later setter calls on the same builder leave configs already built unchanged.
     */
    private MonitorConfig(Builder builder) {
        this.step = builder.step;
        this.count = builder.count;
        this.maxRounds = builder.maxRounds;
        this.baseOffset = builder.baseOffset;

        this.dumpThreads = builder.dumpThreads;
        this.captureHeap = builder.captureHeap;

        this.dumpStacks = builder.dumpStacks;
        this.forceGc = builder.forceGc;
        this.exitOnFinish = builder.exitOnFinish;

        this.memThreshold = builder.memThreshold;
        this.triggerCount = builder.triggerCount;

        this.logEnabled = builder.logEnabled;
    }

    public static class Builder {
        private int step = 3; // capture step time
        private int baseOffset = 0; // delay between gc runs and before capture
        private int count = 0; // gc count
        private int maxRounds = 0; // max capture round, -1 means capture always

        private boolean dumpThreads = false;
        private boolean captureHeap = false; // capture heap snapshot

        private boolean forceGc = false;
        private boolean dumpStacks = false;

        private boolean exitOnFinish = false;

        private int triggerCount = -1;
        private float memThreshold = -1; // 0 -- 1

        private boolean logEnabled = false;

        public Builder() {
        }

        public MonitorConfig build() {
            return new MonitorConfig(this);
        }

        public Builder setStep(int step) {
            this.step = step;
            return this;
        }

        public Builder setBaseOffset(int baseOffset) {
            this.baseOffset = baseOffset;
            return this;
        }

        public Builder setMaxRounds(int maxRounds) {
            this.maxRounds = maxRounds;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setDumpThreads(boolean dumpThreads) {
            this.dumpThreads = dumpThreads;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setForceGc(boolean forceGc) {
            this.forceGc = forceGc;
            return this;
        }

        public Builder setDumpStacks(boolean enabled) {
            this.dumpStacks = enabled;
            return this;
        }

        public Builder setExitOnFinish(boolean exit) {
            this.exitOnFinish = exit;
            return this;
        }

        public Builder setCaptureHeap(boolean captureHeap) {
            this.captureHeap = captureHeap;
            return this;
        }

        public Builder setMemThreshold(float threshold) {
            // Only the upper bound is checked: 0.5 passes and 1.0 throws. A negative value, such
            // as the default -1, passes and keeps the ThresholdOperation off unless triggerCount
            // is 0 or more.
            if (threshold >= 1.f) {
                throw new SkyException("mem threshold should between 0 -- 1");
            }
            this.memThreshold = threshold;
            return this;
        }

        public Builder setTriggerCount(int triggerCount) {
            this.triggerCount = triggerCount;
            return this;
        }
    }
}
