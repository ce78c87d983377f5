/*
 * Thin wrapper over NotificationCompat.Builder. It presets an ongoing, non-auto-cancel, public,
 * max-priority, alert-once notification on the ForegroundNotifier channel, with the launcher as
 * the small icon. Callers add content, the large icon, transport actions and media style, then
 * call build.
 */
package com.mi.playerlib.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.mi.playerlib.R;

public class NotificationBuilder {
    private final NotificationCompat.Builder builder;

    public NotificationBuilder(Context context) {
        builder = new NotificationCompat.Builder(context, ForegroundNotifier.CHANNEL_ID);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        // The timestamp is fixed when the wrapper is constructed, not when build is called.
        builder.setWhen(System.currentTimeMillis());
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Only the first post alerts the user; later updates under the same id stay silent.
        builder.setOnlyAlertOnce(true);
        setSmallIcon(R.drawable.ic_launcher);
    }

    /**
     * Actions appear in the order they are added, so the add calls decide which action takes each
     * index.
     */
    public void addNextAction(PendingIntent nextBroadCast) {
        builder.addAction(R.drawable.ic_skip_next_white_24dp, "Next", nextBroadCast);
    }


    public void addPauseAction(PendingIntent previousBroadCast) {
        builder.addAction(R.drawable.ic_pause_white_24dp, "Pause", previousBroadCast);
    }

    public void addPlayAction(PendingIntent playBroadCast) {
        builder.addAction(R.drawable.ic_play_white_24dp, "Play", playBroadCast);
    }

    public void addPreviousAction(PendingIntent previousBroadCast) {
        builder.addAction(R.drawable.ic_skip_previous_white_24dp, "Previous", previousBroadCast);
    }

    public Notification build() {
        return builder.build();
    }

    public void setContentIntent(PendingIntent contentBroadCast) {
        builder.setContentIntent(contentBroadCast);
    }

    public void setContentText(String contentText) {
        builder.setContentText(contentText);
    }

    public void setContentTitle(String contentTitle) {
        builder.setContentTitle(contentTitle);
    }

    public void setLargeIcon(Bitmap bitmap) {
        builder.setLargeIcon(bitmap);
    }

    /**
     * The compact view shows only the action at index 1, which is the second action added; with
     * fewer than two actions there is nothing at that index. The cancel button fires the given
     * stop intent.
     */
    public void setMediaStyle(PendingIntent stopBroadCast) {
        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(1)
                .setShowCancelButton(true)
                .setCancelButtonIntent(stopBroadCast));
    }

    public void setSmallIcon(int smallIcon) {
        builder.setSmallIcon(smallIcon);
    }
}
