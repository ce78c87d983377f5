/*
 * Event that the interceptor chain posts on LiveEventBus to report whether a navigation passed;
 * the one-argument constructor leaves msg null.
 */
package com.xiaomi.children.app.router;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class RouterResult implements LiveEvent {
    public boolean success;
    public String msg;

    public RouterResult(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public RouterResult(boolean success) {
        this.success = success;
    }
}
