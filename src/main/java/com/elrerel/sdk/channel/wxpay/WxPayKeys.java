/*
 * String constants naming the WeChat pay request parameters: app id, partner id, prepay id,
 * package, nonce string, sign and timestamp.
 */
package com.elrerel.sdk.channel.wxpay;

/**
 * 参数名
 */
public class WxPayKeys {

    public static final String APP_ID = "appid";

    public static final String PARTNER_ID = "partnerid";

    public static final String PREPAY_ID = "prepayid";

    public static final String PACKAGE = "package";

    public static final String NONCE_STR = "noncestr";

    public static final String SIGN = "sign";

    public static final String TIMESTAMP = "timestamp";

}
