package com.elrerel.sdk.channel.unionpay;

import com.elrerel.sdk.component.recharge.PaytoolRechargeMethod;

/** Stand-in for the payment SDK's UnionPayRechargeMethod (the SDK is not rebuilt): the channel's pay method. */
public class UnionPayRechargeMethod extends PaytoolRechargeMethod {
}
