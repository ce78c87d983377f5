/*
 * Event carrying one of four edit commands for the download list: enter or exit editing, select
 * all, or delete.
 */
package com.xiaomi.children.mine.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class DownloadUpdateEvent implements LiveEvent {

    public static final int enterEdit = 0;
    public static final int exitEdit = 1;
    public static final int selectAll = 2;
    public static final int delete = 3;

    /**
     * Holds one of the constants above; the constructor does not check the range.
     */
    public int updateType;

    public DownloadUpdateEvent(int updateType) {
        this.updateType = updateType;
    }

}
