package com.fenrerex.skyeye.fps;

/**
 * How the fps tracer reports: every reportIntervalMs (the threshold, default 1000 ms) it shows the
 * frame rate, and with printing enabled it also writes each value to the fps file.
 */
public class FpsConfig {

    private final long reportIntervalMs;

    private final boolean printEnabled;

    private FpsConfig(Builder builder) {
        reportIntervalMs = builder.threshold;
        printEnabled = builder.enable;
    }

    public long reportIntervalMs() {
        return reportIntervalMs;
    }

    public boolean isPrintEnabled() {
        return printEnabled;
    }

    public static class Builder {

        private long threshold = 1000;

        private boolean enable = false;

        public Builder() {
        }

        public Builder setThreshold(long threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public FpsConfig build() {
            return new FpsConfig(this);
        }
    }
}
