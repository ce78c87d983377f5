/*
 * Event payload for the event bus carrying a timer duration and whether timing starts or ends.
 */
package com.xiaomi.children.video.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class AudioTimeEvent implements LiveEvent {
    public static final int START = 1;
    public static final int END = 2;
    public int timeType;//定时时长
    public int status; //定时时机，START开启定时  END 结束定时
}
