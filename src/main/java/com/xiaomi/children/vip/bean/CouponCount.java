/*
 * Holds an account's coupon totals, split into used, unused, expired and soon-to-expire counts, as
 * a serializable bean.
 */
package com.xiaomi.children.vip.bean;

import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;

public class CouponCount  implements DataProtocol, Serializable {
    public int usedCount;
    public int couponSum;
    public int expiredCount;
    public int unusedCount;
    public int willExpireCount;
}
