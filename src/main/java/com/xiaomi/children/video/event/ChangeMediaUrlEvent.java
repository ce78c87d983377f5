/*
 * Event carrying the outcome of a media URL request: a Status, plus either the resulting
 * MediaUrlBean or the HttpException. It also carries the play history, init flag and view time
 * that go with it.
 */
package com.xiaomi.children.video.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.bean.MediaUrlBean;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.Status;

public class ChangeMediaUrlEvent implements LiveEvent {
    public Status status;

    public MediaUrlBean mediaUrlBean;

    public HttpException httpException;

    public MediaAggregationBean.PlayHistory playHistory;

    public boolean isInit;

    public long viewTime;
}
