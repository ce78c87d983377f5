package com.xiaomi.children.video.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mi.playerlib.MediaDataManager;
import com.xiaomi.children.video.LockScreenActivity;
import com.xiaomi.library.thread.Logger2;

/**
 * Registered by the player service while it lives: when the screen goes off while it holds a media
 * (playing or paused: the lock screen offers both), the lock-screen player opens over the keyguard.
 */
public class PlayerBroadcast extends BroadcastReceiver {
    private static final String TAG = "PlayerBroadcast";

    public static void register(Context context, PlayerBroadcast receiver) {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static void unregister(Context context, PlayerBroadcast receiver) {
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info(TAG, "onReceive " + intent.getAction());
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && MediaDataManager.getInstance().getCurrentVideo() != null) {
            LockScreenActivity.start(context);
        }
    }
}
