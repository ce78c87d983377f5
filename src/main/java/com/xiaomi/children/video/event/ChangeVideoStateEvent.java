/*
 * Event carrying an integer video state code, plus an optional argument object set after
 * construction.
 */
package com.xiaomi.children.video.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class ChangeVideoStateEvent implements LiveEvent {
    public int mVideoState;
    public Object mArguments;

    public ChangeVideoStateEvent(int videoState) {
        this.mVideoState = videoState;
    }
}
