package com.elrerel.sdk.channel.wxpay;

import com.elrerel.sdk.component.recharge.PaytoolRechargeMethod;

/** Stand-in for the payment SDK's WxRechargeMethod (the SDK is not rebuilt): the channel's pay method. */
public class WxRechargeMethod extends PaytoolRechargeMethod {
}
