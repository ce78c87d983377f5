/*
 * Holds coupon-related constants: string keys, enable flags, a default id, a default product id
 * list and coupon type codes.
 */
package com.xiaomi.children.vip.coupon;

import java.util.ArrayList;
import java.util.Arrays;

public class CouponConfig {
    public static final String KEY_COUPON_FIRST = "coupon_first";
    public static final String KEY_COUPON = "key_coupon";
    public static final String KEY_COUPON_MATCH_PRODUCT = "key_coupon_match_product";

    public static final String KEY_PRODUCTS = "products";

    public final static int DISABLED = 0;
    public final static int ENABLED = 1;
    public final static long DEFAULT_ID = 0;


    /**
     * Returns a new mutable list on each call, so a caller can change it without affecting later
     * calls.
     */
    public static ArrayList<Long> getDefaultProductIds() {
        return new ArrayList<>(Arrays.asList(69014L, 69017L));
    }

    /**
     * Fields in an annotation type are implicitly public static final, so these act as plain int
     * constants.
     */
    public @interface CouponType {
        int TYPE_UNKNOWN = -1;
        int TYPE_1 = 1;
        int TYPE_2 = 2;
        int TYPE_3 = 3;
        int TYPE_4 = 4;
        int TYPE_5 = 5;
    }
}
