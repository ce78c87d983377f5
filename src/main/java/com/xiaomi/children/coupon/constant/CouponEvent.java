/*
 * String phase values for coupon events.
 */
package com.xiaomi.children.coupon.constant;

public final class CouponEvent {
    public @interface CouponPhase {
        String BEGIN = "begin";
        String SUCCESS = "success";
        String FAIL = "fail";
    }
}
