/*
 * Event carrying a visibility state, NORMAL, HIDE or SHOW, coded as 0, 1 or 2.
 */
package com.xiaomi.children.mine.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class DownloadVisibilityEvent implements LiveEvent {

    public static final int NORMAL = 0;
    public static final int HIDE = 1;
    public static final int SHOW = 2;

    public int type;

    public DownloadVisibilityEvent(int type) {
        this.type = type;
    }

}
