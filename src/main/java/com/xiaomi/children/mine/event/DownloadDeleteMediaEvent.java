package com.xiaomi.children.mine.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * LiveEventBus event: the medium the player holds was among the deleted downloads.
 */
public class DownloadDeleteMediaEvent implements LiveEvent {
}
