/*
 * Delivers an SNS result string inside the app as a local broadcast with action
 * "passport_sns_events", carrying the result under extra "sns_result". Only receivers registered
 * with LocalBroadcastManager for that action get it.
 */
package com.xiaomi.passport.ui.internal;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.jetbrains.annotations.NotNull;

public final class SnsResultSender {
    public static final void sendSnsResult(@NotNull Context context, @NotNull String result) {
        broadcastSnsResult(context, result);
    }

    private static final void broadcastSnsResult(Context context, String result) {
        Intent intent = new Intent("passport_sns_events");
        intent.putExtra("sns_result", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
