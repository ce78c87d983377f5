/*
 * VIP membership state: a general VIP flag read from the JSON key hasVip with its due time and
 * type, plus a separate child VIP flag with its own due time.
 */
package com.xiaomi.children.vip.bean;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.commonlib.http.DataProtocol;

public class VipStatus implements DataProtocol {
    public long dueTime;
    @SerializedName("hasVip")
    public boolean hasMituVip;
    public int vipType;
    //kid
    public boolean hasChildVip;
    public long childVipDueTime;
}
