/*
 * Holds aggregated playback data for one media item: its play history, the IDs of its playlist, a
 * bookmark flag and URLs for video, audio and AI class playback. It also derives the playlist and
 * VIP flags from which of those fields are set.
 */
package com.xiaomi.children.video.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.businesslib.beans.MediaUrlBean;
import com.xiaomi.commonlib.http.DataProtocol;

public class MediaAggregationBean implements DataProtocol {
    public boolean isInit;
    public boolean isPlayList;

    public long viewTime;

    /**
     * Reads inPlayList, not the isPlayList field. It is true only for a non-null array with at
     * least one entry, so an empty array gives false.
     */
    public boolean isPlayList() {
        return inPlayList != null && inPlayList.length > 0;
    }
    /**
     * VIP status rests only on playUrls being non-null; any object counts, even one with no
     * resolutions set.
     */
    public boolean userIsVip() {
        return playUrls != null;
    }

    public static class PlayHistory implements DataProtocol, LiveEvent {
        public String ci;
        public long mediaid;
        public int source;
        public double moviepercent;
        public double percent;
        public long seconds;
    }

    public com.xiaomi.businesslib.beans.PlayHistory inPlayHistory;
    public String[] inPlayList;
    public boolean inBookmark;

    public MediaUrlBean playUrls;
    public String audioPlayUrls;
    public AiClassInfo aiPlayUrls;

    public MediaUrlBean getPlayUrls() {
        return playUrls;
    }
}
