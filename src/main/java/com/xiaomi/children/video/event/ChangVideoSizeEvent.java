package com.xiaomi.children.video.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Bus event asking the player to change its size: true for full screen, false for the small view.
 */
public class ChangVideoSizeEvent implements LiveEvent {
    public boolean fullScreen;

    public ChangVideoSizeEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
