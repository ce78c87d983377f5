/*
 * Wraps a support-library notification builder so MediaNotificationManager can set title, text,
 * icons, media style, action buttons and the tap intent through named methods, then call build for
 * the Notification. The constructor ties the builder to MediaNotificationManager.CHANNEL_ID,
 * passes fixed settings, the current time and PRIORITY_HIGH, and sets the launcher small icon.
 */
package com.mi.playerlib.k;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.c0;

import com.mi.playerlib.R;

/**
 * 构建Notification
 */
public class NotificationBuilder {
    /**
     * A new wrapper is made for each update, so settings never carry over between notifications.
     */
    private final c0.e_2 builder;
    
    public NotificationBuilder(Context context){
        // The channel id must match the one createChannel registers.
        builder = new c0.e_2(context, MediaNotificationManager.CHANNEL_ID);
        builder.p(false);
        builder.P(true);
        builder.k0(System.currentTimeMillis());
        builder.j0(android.app.Notification.PRIORITY_HIGH);
        com.mi.playerlib.R(2);
        builder.Q(true);
        // The launcher icon is the default; setSmallIcon can replace it before build.
        setSmallIcon(R.drawable.ic_launcher);
    }
    
    /**
     * Each add*Action passes an icon, an English label and the PendingIntent to the wrapped
     * builder; only the icon and label differ between the four.
     */
    public void addNextAction(PendingIntent pendingIntent){
        builder.a(
                R.drawable.ic_skip_next_white_24dp,
                "Next",
                pendingIntent);
    }
    public void addPauseAction(PendingIntent pendingIntent){
        builder.a(
                R.drawable.ic_pause_white_24dp,
                "Pause",
                pendingIntent);
    }
    /**
     * The caller adds exactly one of play or pause, depending on whether playback is running.
     */
    public void addPlayAction(PendingIntent pendingIntent){
        builder.a(
                R.drawable.ic_play_white_24dp,
                "Play",
                pendingIntent);
    }
    public void addPreviousAction(PendingIntent pendingIntent){
        builder.a(
                R.drawable.ic_skip_previous_white_24dp,
                "Previous",
                pendingIntent);
    }
    public Notification build(){
        // Returns what the wrapped builder produces from the settings given so far.
        return builder.e();
    }
    public void setContentIntent(PendingIntent pendingIntent){
        builder.x(pendingIntent);
    }
    public void setContentTitle(String string){
        builder.y(string);
    }
    public void setContentText(String string){
        builder.z(string);
    }
    public void setLargeIcon(Bitmap icon){
        builder.L(icon);
    }
    public void setMediaStyle(PendingIntent pendingIntent){
        // The given PendingIntent goes into the style object; MediaNotificationManager passes null
        // here.
        builder.c0(
                new android.support.v4.media.q.a_2.b_2()
                        .z(1)
                        .A(true)
                        .x(pendingIntent));
    }
    public void setSmallIcon(int resourceId){
        builder.X(resourceId);
    }
    
}
