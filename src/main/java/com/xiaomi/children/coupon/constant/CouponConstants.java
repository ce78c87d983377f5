/*
 * Shared coupon keys and integer coupon codes, with NONE set to -1 as the empty value.
 */
package com.xiaomi.children.coupon.constant;

public class CouponConstants {
    public static final String KEY_COUPON = "key_coupon";
    public static final String COUPON_FIRST = "coupon_first";

    /**
     * Holds int constants only; NONE sits apart from codes 1 to 5.
     */
    public @interface CouponCode {
        int NONE = -1;
        int CODE_ONE = 1;
        int CODE_TWO = 2;
        int CODE_THREE = 3;
        int CODE_FOUR = 4;
        int CODE_FIVE = 5;
    }
}
