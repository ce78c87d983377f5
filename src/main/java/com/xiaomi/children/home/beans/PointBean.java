/*
 * Holds whether the points were received, plus a start time and an end time stored as longs.
 */
package com.xiaomi.children.home.beans;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * 积分领取信息
 */
public class PointBean implements DataProtocol {

    public boolean receiveStatus;

    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 结束时间
     */
    public long endTime;
}
