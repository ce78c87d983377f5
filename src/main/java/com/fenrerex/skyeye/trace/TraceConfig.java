package com.fenrerex.skyeye.trace;

/**
 * The slow ("evil") method trace: off unless enabled; when on, every main-thread message that
 * runs for evilThreshold ms (default 700) or more is reported with the main thread's stack.
 */
public class TraceConfig {

    private final boolean enabled;

    private final int evilThreshold;

    private TraceConfig(Builder builder) {
        enabled = builder.evilMethodTraceEnabled;
        evilThreshold = builder.evilThreshold;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getEvilThreshold() {
        return evilThreshold;
    }

    public static class Builder {

        private boolean evilMethodTraceEnabled = false;

        private int evilThreshold = 700;

        public Builder() {
        }

        public Builder isEvilMethodTraceEnabled(boolean enabled) {
            this.evilMethodTraceEnabled = enabled;
            return this;
        }

        public Builder setEvilThreshold(int threshold) {
            this.evilThreshold = threshold;
            return this;
        }

        public TraceConfig build() {
            return new TraceConfig(this);
        }
    }
}
