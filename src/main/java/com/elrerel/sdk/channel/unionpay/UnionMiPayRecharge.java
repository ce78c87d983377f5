/*
 * Defines the Mi Pay variant of the UnionPay recharge channel under the key "UNIONMIPAY" and
 * supplies its parser and its entry intent.
 */
package com.elrerel.sdk.channel.unionpay;

import android.content.Context;
import android.content.Intent;

import com.elrerel.sdk.component.recharge.Recharge;
import com.elrerel.sdk.component.recharge.RechargeMethodParser;

public class UnionMiPayRecharge implements Recharge{

    public static final String CHANNEL = "UNIONMIPAY";

    @Override
    public RechargeMethodParser getParser() {
        return new UnionMiPayRechargeMethodParser();
    }

    @Override
    public boolean available(Context context) {
        // This always returns true, but UnionPayUtil.removeUnionMiPayRecharge removes "UNIONMIPAY"
        // from RechargeManager once Mi Pay is found unavailable.
        return true;
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public Intent getEntryIntent(boolean entry) {
        Intent intent = new Intent("com.elrerel.sdk.action.UNIONPAY");
        // The presenter copies this true flag into its model request.
        intent.putExtra(UnionPayKeys.EXTRA_IS_UNION_MI_PAY,true);
        return intent;
    }
}
