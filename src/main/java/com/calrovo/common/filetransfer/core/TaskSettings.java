/*
 * Transfer settings: per-task thread count, retry count, default save directory and redirect
 * limit. They are read within this package by DownloadTask.prepare and by DownloadInfo's
 * constructor.
 */
package com.calrovo.common.filetransfer.core;

public class TaskSettings {
    protected int threadCount = 3;
    protected int retryCount = 3;
    protected String directory = null;
    protected int maxRedirects = 3;


    /**
     * Copies every builder field, so a setter not called on the builder leaves 0 or null here, not
     * the 3 that the no-argument constructor keeps.
     */
    public TaskSettings(Builder builder) {
        threadCount = builder.threadCount;
        retryCount = builder.retryCount;
        directory = builder.directory;
        maxRedirects = builder.maxRedirects;
    }


    public TaskSettings() {
    }


    public static class Builder {
        private int threadCount;
        private int retryCount;
        private String directory;
        private int maxRedirects;



        public Builder setMaxRedirects(int count) {
            maxRedirects = count;
            return this;
        }

        public Builder setThreadCount(int count) {
            this.threadCount = count;
            return this;
        }

        public Builder setRetryCount(int count) {
            this.retryCount = count;
            return this;
        }

        public Builder setDirectory(String dir) {
            this.directory = dir;
            return this;
        }

        public TaskSettings build() {
            return new TaskSettings(this);
        }
    }
}
