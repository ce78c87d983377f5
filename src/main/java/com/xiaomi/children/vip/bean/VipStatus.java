package com.xiaomi.children.vip.bean;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * General and child membership are separate, each with its own flag and due time.
 */
public class VipStatus implements DataProtocol {
    public long dueTime;
    public boolean hasVip;
    public int vipType;
    //kid
    public boolean hasChildVip;
    public long childVipDueTime;
}
