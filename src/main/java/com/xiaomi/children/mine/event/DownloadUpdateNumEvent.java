/*
 * Event carrying two counts for the download list, deleNum and sumNum, which the constructor
 * stores unchecked.
 */
package com.xiaomi.children.mine.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class DownloadUpdateNumEvent implements LiveEvent {

    public int deleNum;
    public int sumNum;


    public DownloadUpdateNumEvent(int deleNum, int sumNum) {
        this.deleNum = deleNum;
        this.sumNum = sumNum;
    }

}
