package com.elrerel.sdk.deduct;

import android.content.Context;
import android.content.Intent;

import com.elrerel.sdk.component.recharge.Recharge;
import com.elrerel.sdk.component.recharge.RechargeMethodParser;

/** Stand-in for the payment SDK's WXPAYDEDUCT channel (the SDK is not rebuilt): a deduction signed without a screen of its own. */
public class WeChatPayRecharge implements Recharge {
    @Override
    public boolean available(Context context) {
        return true;
    }

    @Override
    public String getChannel() {
        return "WXPAYDEDUCT";
    }

    @Override
    public RechargeMethodParser getParser() {
        return new DeductRechargeParser();
    }

    @Override
    public Intent getEntryIntent(boolean entry) {
        return null;
    }
}
