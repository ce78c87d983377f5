package com.xiaomi.children.video.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * The play speed chosen in the settings panel, for the player page to apply.
 */
public class ChangeVideoSpeedEvent implements LiveEvent {
    public float speed;

    public ChangeVideoSpeedEvent(float speed) {
        this.speed = speed;
    }
}
