/*
 * Numeric status codes returned by the order endpoints. The response beans test status against the
 * same values as literals.
 */
package com.mi.pay.constant;

public class StatusCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_UNKNOWN = 1001;
    public static final int ERROR_PARAMS = 1002;
    public static final int ERROR_DATA_ACCESS = 1003;

    /**
     * Each code from 1010 to 1022 has a matching predicate in OrderInfo.
     */
    public static final int PRODUCT_NOT_EXIST = 1010;
    public static final int PRODUCT_ERROR = 1011;
    public static final int OVER_PURCHASES = 1012;
    public static final int NOT_COMPLETE = 1013;
    public static final int MISSING_ID = 1014;
    public static final int SYSTEM_LIMIT = 1015;
    public static final int USER_LIMIT = 1016;
    public static final int MAC_LIMIT = 1022;

    // 超过购买限额
    public static final int OVER_LIMIT = 110;

    // 用户已开通自动续费
    public static final int USER_HAS_RENEWAL = 1321;
}
