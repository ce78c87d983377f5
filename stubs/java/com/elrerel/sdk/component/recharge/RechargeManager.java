package com.elrerel.sdk.component.recharge;

/** Stand-in for the payment SDK's channel list (the SDK is not rebuilt; its core offers the channels). */
public final class RechargeManager {
    private static final RechargeManager INSTANCE = new RechargeManager();

    public static RechargeManager get() {
        return INSTANCE;
    }

    /** Takes a channel off the offered list (the stand-in offers none). */
    public void removeRecharge(String channel) {
    }
}
