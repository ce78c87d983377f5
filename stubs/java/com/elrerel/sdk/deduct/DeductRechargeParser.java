package com.elrerel.sdk.deduct;

import com.elrerel.sdk.component.recharge.BaseRechargeMethodParser;
import com.elrerel.sdk.component.recharge.RechargeMethod;

/** Stand-in for the payment SDK's deduction method parser (the SDK is not rebuilt). */
public class DeductRechargeParser extends BaseRechargeMethodParser {
    @Override
    public RechargeMethod newRechargeMethod() {
        return new RechargeMethod();
    }
}
