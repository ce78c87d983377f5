/*
 * Parser for the Mi Pay channel; it only overrides newRechargeMethod, which returns a new
 * UnionMiPayRechargeMethod on each call.
 */
package com.elrerel.sdk.channel.unionpay;

import com.elrerel.sdk.component.recharge.BaseRechargeMethodParser;
import com.elrerel.sdk.component.recharge.RechargeMethod;

public class UnionMiPayRechargeMethodParser extends BaseRechargeMethodParser{

    @Override
    public RechargeMethod newRechargeMethod() {
        return new UnionMiPayRechargeMethod();
    }
}
