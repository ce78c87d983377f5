/*
 * Bus event carrying a playback action string for LiveEventBus subscribers.
 */
package com.mi.playerlib.envent;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class ChangePlaybackEvent implements LiveEvent {
    public String action;

    public ChangePlaybackEvent(String action) {
        this.action = action;
    }
}
