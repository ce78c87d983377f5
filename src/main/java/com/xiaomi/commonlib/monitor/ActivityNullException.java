package com.xiaomi.commonlib.monitor;

/**
 * Thrown by ActivityMonitor when no alive activity of the asked class exists.
 */
public class ActivityNullException extends Exception {
    public ActivityNullException(Class<?> activityClass) {
        super("no alive activity of " + activityClass.getName());
    }
}
