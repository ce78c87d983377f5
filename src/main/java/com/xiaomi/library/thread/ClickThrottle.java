/*
 * Reports a click as fast when under 1000 ms follow the last accepted click; only accepted clicks
 * restamp the time.
 */
package com.xiaomi.library.thread;

public class ClickThrottle {
    public static long lastClickTime = 0;

    private ClickThrottle() {
    }

    public static boolean isFastClick() {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }
}
