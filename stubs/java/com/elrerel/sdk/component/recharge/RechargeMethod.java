package com.elrerel.sdk.component.recharge;

/** Stand-in for the payment SDK's pay method (the SDK is not rebuilt): one way to pay, as the billing server lists it. */
public class RechargeMethod {
    public String mType;
}
