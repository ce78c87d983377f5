package com.xiaomi.businesslib.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Posted on LiveEventBus when the parental lock was passed.
 */
public class LockEvent implements LiveEvent {
}
