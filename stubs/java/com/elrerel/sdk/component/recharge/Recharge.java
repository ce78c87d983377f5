package com.elrerel.sdk.component.recharge;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the payment SDK's pay channel contract (the SDK is not rebuilt): a channel, its parser, its screen. */
public interface Recharge {
    boolean available(Context context);

    String getChannel();

    RechargeMethodParser getParser();

    /** The channel's payment screen, or null when it has none. */
    Intent getEntryIntent(boolean entry);
}
