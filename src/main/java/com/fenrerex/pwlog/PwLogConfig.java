/*
 * Holds the immutable switches that PwLog reads: whether logcat output and file output are on,
 * which caller details (thread, class, method, file and line) prefix each message, and the file
 * size limit. Instances come only from Builder.build, since the constructor is private, so callers
 * chain Builder setters and then build. PwLog.setConfig reads the getters and copies debugEnabled
 * into its own static field, and copies the size limit only when file output is on.
 */
package com.fenrerex.pwlog;

public class PwLogConfig {
    private boolean debugEnabled;
    private boolean showThread;
    private boolean showClassName;
    private boolean showMethodName;
    private boolean showLineNumber;
    private boolean fileEnabled;
    /**
     * Byte limit for a log file; PwLog only takes it over when fileEnabled is true.
     */
    private int maxFileSize;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every builder field, so changing the builder afterwards does not affect a PwLogConfig
     * already built.
     */
    private PwLogConfig(Builder builder) {
        debugEnabled = builder.debugEnabled;
        showThread = builder.showThread;
        showClassName = builder.showClassName;
        showLineNumber = builder.showLineNumber;
        showMethodName = builder.showMethodName;
        fileEnabled = builder.fileEnabled;
        maxFileSize = builder.maxFileSize;
    }

    public boolean getShowClassName() {
        return showClassName;
    }

    public boolean getDebugEnabled() {
        return debugEnabled;
    }

    public boolean getShowLineNumber() {
        return showLineNumber;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public boolean getFileEnabled() {
        return fileEnabled;
    }

    public boolean getShowMethodName() {
        return showMethodName;
    }

    public boolean getShowThread() {
        return showThread;
    }

    /**
     * Defaults leave only showLineNumber on, so a default-built config makes PwLog prefix each
     * message with just the file and line, e.g. "{(Foo.java:42)} - msg".
     */
    public static class Builder {
        private boolean debugEnabled = false;
        private boolean showThread = false;
        private boolean showClassName = false;
        private boolean showMethodName = false;
        private boolean showLineNumber = true;
        private boolean fileEnabled = false;
        /**
         * 5 * 1024 * 1024 = 5,242,880 bytes, the limit used when setMaxFileSize is never called.
         */
        private int maxFileSize = 5 * 1024 * 1024;

        public Builder() {
        }

        /**
         * Each call returns a fresh config, so one Builder can produce several configs that differ
         * only in settings changed between calls.
         */
        public PwLogConfig build() {
            return new PwLogConfig(this);
        }

        public Builder setShowClassName(boolean showClassName) {
            this.showClassName = showClassName;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setShowLineNumber(boolean showLineNumber) {
            this.showLineNumber = showLineNumber;
            return this;
        }

        public Builder setFileEnabled(boolean fileEnabled) {
            this.fileEnabled = fileEnabled;
            return this;
        }

        public Builder setMaxFileSize(int maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder setShowMethodName(boolean showMethodName) {
            this.showMethodName = showMethodName;
            return this;
        }

        public Builder setShowThread(boolean showThread) {
            this.showThread = showThread;
            return this;
        }
    }
}
