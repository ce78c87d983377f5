/*
 * Defines the plain UnionPay recharge channel under the key "UNIONPAY"; it uses the same entry
 * action as the Mi Pay channel and differs only in the flag value.
 */
package com.elrerel.sdk.channel.unionpay;

import android.content.Context;
import android.content.Intent;

import com.elrerel.sdk.component.recharge.Recharge;
import com.elrerel.sdk.component.recharge.RechargeMethodParser;

public class UnionPayRecharge implements Recharge {

    public static final String CHANNEL = "UNIONPAY";

    @Override
    public boolean available(Context context) {
        // 总是有效
        return true;
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public RechargeMethodParser getParser() {
        return new UnionPayRechargeMethodParser();
    }

    @Override
    public Intent getEntryIntent(boolean isAlipay) {
        Intent intent = new Intent("com.elrerel.sdk.action.UNIONPAY");
        // An explicit false marks this as the plain flow when the presenter builds its model
        // request.
        intent.putExtra(UnionPayKeys.EXTRA_IS_UNION_MI_PAY,false);
        return intent;
    }
}
