/*
 * Recharge for the MIPAYDEDUCT channel: it is offered only when Utils.isPad() is false, builds a
 * new DeductRechargeParser on each getParser call, and supplies no entry Intent.
 */
package com.elrerel.sdk.deduct;

import android.content.Context;
import android.content.Intent;

import com.elrerel.sdk.common.Utils;
import com.elrerel.sdk.component.recharge.Recharge;
import com.elrerel.sdk.component.recharge.RechargeMethodParser;

public class MiPayDeductRecharge implements Recharge {
    private final String channel = "MIPAYDEDUCT";

    @Override
    public boolean available(Context context) {
        // The context argument is ignored; availability depends on Utils.isPad() alone.
        return !Utils.isPad();
    }

    @Override
    public RechargeMethodParser getParser() {
        return new DeductRechargeParser();
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public Intent getEntryIntent(boolean online) {
        return null;
    }
}
