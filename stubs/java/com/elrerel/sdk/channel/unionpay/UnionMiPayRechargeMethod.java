package com.elrerel.sdk.channel.unionpay;

import com.elrerel.sdk.component.recharge.PaytoolRechargeMethod;

/** Stand-in for the payment SDK's UnionMiPayRechargeMethod (the SDK is not rebuilt): the channel's pay method. */
public class UnionMiPayRechargeMethod extends PaytoolRechargeMethod {
}
