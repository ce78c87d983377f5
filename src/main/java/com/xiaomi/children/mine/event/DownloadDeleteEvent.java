package com.xiaomi.children.mine.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * LiveEventBus event: downloads were deleted on the download page (the audio player refreshes
 * its local list).
 */
public class DownloadDeleteEvent implements LiveEvent {
}
