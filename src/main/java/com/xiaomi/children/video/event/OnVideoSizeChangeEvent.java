/*
 * Event carrying a single integer video-size change code, set by its constructor.
 */
package com.xiaomi.children.video.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class OnVideoSizeChangeEvent implements LiveEvent {
    public int mVideoChange;

    public OnVideoSizeChangeEvent(int videoChange) {
        this.mVideoChange = videoChange;
    }
}
