/*
 * Holds the string values for a begin, success or fail progress state.
 */
package com.xiaomi.children.vip.coupon;

public final class ProgressKeys {
    public @interface Progress {
        String BEGIN = "begin";
        String SUCCESS = "success";
        String FAIL = "fail";
    }
}
