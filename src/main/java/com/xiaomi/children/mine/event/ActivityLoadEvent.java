/*
 * Event for LiveEventBus carrying one flag: whether the load is a refresh.
 */
package com.xiaomi.children.mine.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class ActivityLoadEvent implements LiveEvent {

    public boolean isRefresh;

    public ActivityLoadEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

}
