package com.xiaomi.feature.account.logoff;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Posted on LiveEventBus when the account has been unregistered.
 */
public class LogOffEvent implements LiveEvent {
}
