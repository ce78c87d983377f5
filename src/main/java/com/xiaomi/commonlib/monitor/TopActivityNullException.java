package com.xiaomi.commonlib.monitor;

/**
 * Thrown by ActivityMonitor.getTopActivity when no activity of the app is alive.
 */
public class TopActivityNullException extends Exception {
    public TopActivityNullException() {
        super("no activity is alive");
    }
}
