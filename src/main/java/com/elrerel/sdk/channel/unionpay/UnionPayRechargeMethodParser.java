/*
 * Parser for the plain UnionPay channel; it only overrides newRechargeMethod, which returns a new
 * UnionPayRechargeMethod on each call.
 */
package com.elrerel.sdk.channel.unionpay;

import com.elrerel.sdk.component.recharge.BaseRechargeMethodParser;
import com.elrerel.sdk.component.recharge.RechargeMethod;

public class UnionPayRechargeMethodParser extends BaseRechargeMethodParser {
    @Override
    public RechargeMethod newRechargeMethod() {
        return new UnionPayRechargeMethod();
    }
}
