/*
 * Event carrying a whole MediaAggregationBean to subscribers of the event bus.
 */
package com.xiaomi.children.video.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.children.video.bean.MediaAggregationBean;

public class ChangeVideoAggregationEvent implements LiveEvent {
    public MediaAggregationBean mediaAggregationBean;
}
