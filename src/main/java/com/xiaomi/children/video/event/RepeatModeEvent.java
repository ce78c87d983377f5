/*
 * Event carrying one flag that tells subscribers whether repeat playback is on.
 */
package com.xiaomi.children.video.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class RepeatModeEvent implements LiveEvent {
    public boolean isRepeated;
}
