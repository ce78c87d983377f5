/*
 * Lists the integer result codes of the pay flow. Success is 0, and most errors fall between 1001
 * and 1022, but 110 and 1321 lie outside that range. The values are not contiguous, so code that
 * checks them must match each exact constant and not a range.
 */
package com.mi.pay.constant;

/**
 * Holds only static constants and is never instantiated by the code here.
 */
public class ResultCode {
    /**
     * 支付成功
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * 参数为空
     */
    public static final int CODE_PARAM_ERROR = 1001;
    /**
     * 创建订单返回错误
     */
    public static final int CODE_ORDER_ERROR = 1002;
    /**
     * 调起SDK支付失败
     */
    public static final int CODE_PAY_ERROR = 1003;
    /**
     * 未登录
     */
    public static final int CODE_NOT_LOGIN = 1010;
    /**
     * 订单不存在
     */
    public static final int CODE_ORDER_NOT_FOUND = 1011;
    /**
     * 商品信息错误
     */
    public static final int CODE_PRODUCT_ERROR = 1012;
    /**
     * 网络错误
     */
    public static final int CODE_NETWORK_ERROR = 1013;
    /**
     * 超时
     */
    public static final int CODE_TIMEOUT = 1014;
    /**
     * 支付签名错误
     */
    public static final int CODE_SIGN_ERROR = 1015;
    /**
     * 取消支付
     */
    public static final int CODE_CANCELLED = 1016;
    /**
     * 该服务未开通
     */
    public static final int CODE_UNSUPPORTED = 1022;
    /**
     * 请先登录会员
     */
    public static final int CODE_LOGIN_REQUIRED = 110;
    /**
     * 购买周期不限制
     */
    public static final int CODE_PAY_LIMIT = 1321;
}
