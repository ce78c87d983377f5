/*
 * Plain record of one playback position for a media item, with seconds and percent fields, that
 * can be posted as a LiveEvent.
 */
package com.xiaomi.businesslib.beans;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.commonlib.http.DataProtocol;

public class PlayHistory implements DataProtocol, LiveEvent {
    public long mediaid;
    public String ci;
    public String  videoname;
    public long seconds;
    public double percent;
    public int mediatype;
    public int source;
    public double moviepercent;

}
