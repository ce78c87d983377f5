/*
 * Holds the string keys and values shared by the channel classes, including the Mi Pay flag
 * carried from the entry intent into the model request.
 */
package com.elrerel.sdk.channel.unionpay;

public class UnionPayKeys {
    public static final String EXTRA_PAY_RESULT = "pay_result";
    // 支付状态
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAIL = "fail";
    public static final String RESULT_CANCEL = "cancel";

    public static final String EXTRA_IS_UNION_MI_PAY = "isUnionMiPay";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_SE_TYPE = "seType";
}
