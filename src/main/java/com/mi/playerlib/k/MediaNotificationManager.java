/*
 * Builds and posts the media playback notification for a Service. It has previous, play-or-pause
 * and next buttons that fire broadcast PendingIntents, and a tap intent carrying the current
 * video's media id, plus ci, autoPlayMode and playIndex when auto-play is on, read from
 * PlayerManager2's playlist state. updateNotification is the entry point: it picks a large icon,
 * then showNotification fills a NotificationBuilder, posts it under NOTIFICATION_ID and calls
 * startForeground with the same id. cancelNotification removes it by that id.
 */
package com.mi.playerlib.k;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.f0;
import android.support.annotation.g0;
import android.text.TextUtils;

import com.bumptech.glide.c_2;
import com.mi.playerlib.PlayerManager2;
import com.mi.playerlib.PlaylistManager;
import com.mi.playerlib.R;
import com.xiaomi.businesslib.app.AppEnvironment;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.library.thread.Logger2;

public class MediaNotificationManager {

    /**
     * Shared by notify, startForeground and cancel, so all three act on the one notification.
     */
    public static final int NOTIFICATION_ID = 10003;
    
    /**
     * Used by both createChannel and NotificationBuilder; on API 26 and above the two must stay
     * equal, or the notification names a channel that was never created.
     */
    public static final String CHANNEL_ID = "mitukid";
    public static final String ACTION_SHOW_NOTIFICATION = "intent_show_notification";
    /**
     * All broadcast PendingIntents share this code and differ only by action; since the action is
     * part of PendingIntent matching, each action keeps its own PendingIntent.
     */
    public static final int PENDING_REQUEST_CODE = 2000;
    
    /**
     * Last notification built by showNotification.
     */
    private Notification notification;
    /**
     * Supplies the context for intents and builders, and is the service moved to the foreground.
     */
    private Service service;

    private final String tag = "NotificationManager";
    
    public MediaNotificationManager(Service service) {
        this.service = service;
    }
    

    /**
     * Static, so it works without an instance; it uses the application context and the shared
     * NOTIFICATION_ID.
     */
    public static void cancelNotification(){
        NotificationManager notificationManager = (NotificationManager) AppEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
    /**
     * Adds actions in the order previous, play-or-pause, next; isPlaying true adds pause and false
     * adds play, so the middle button offers the opposite of the current state. The tap intent is
     * rebuilt on each call, so it reflects the video current at that moment.
     */
    private void showNotification(boolean isPlaying, String title, String subtitle, Bitmap bitmaps) {
        NotificationBuilder builder = new NotificationBuilder(service);
        builder.setMediaStyle(null);
        builder.setContentText(subtitle);
        builder.setContentTitle(title);
        builder.setLargeIcon(bitmaps);
        
        /**上一个*/
        builder.addPreviousAction(createBroadcast("com.xiaomi.children.video.service.prev", service));
        /**播放/暂停*/
        if (isPlaying) {
            builder.addPauseAction(createBroadcast("com.xiaomi.children.video.service.pause", service));
        } else {
            builder.addPlayAction(createBroadcast("com.xiaomi.children.video.service.start", service));
        }
        /**下一个*/
        builder.addNextAction(createBroadcast("com.xiaomi.children.video.service.next", service));
        //通知栏点击事件
        builder.setContentIntent(createContentIntent());
        // notify inside postNotification and the startForeground call below use the same id, so
        // the service takes over the notification just posted instead of adding a second one.
        notification = postNotification(builder);
        service.startForeground(
                NOTIFICATION_ID,
                notification);
    }

    /**
     * 创建点击跳转页面的Intent
     */
    public PendingIntent createActivityIntent() {
        Intent intent;
        try {
            PlayerManager2 playerManager =  PlayerManager2.getInstance();
            PlaylistManager playlistManager = playerManager.getPlaylistState();
            VideosBean videoBean = playlistManager == null ? null : playlistManager.getCurrentVideo();
            // Without a current video the tap opens the home activity; otherwise it opens the
            // video player activity with the video's extras.
            if (playerManager == null || playlistManager == null || videoBean ==null) {
                // Activities are found by class name; if either is absent, the
                // ClassNotFoundException is printed and the method returns null.
                intent = new Intent(service, Class.forName("com.xiaomi.children.home.HomeActivity"));
            } else {
                intent = new Intent(service, Class.forName("com.xiaomi.children.video.VideoPlayerActivity"));
                boolean isPlaylist = playlistManager.isAutoPlay();
                long mediaid = videoBean.mediaid;
                Logger2.info(tag, "mediaId = " + mediaid);
                Logger2.info(tag,"isPlaylist = " + isPlaylist);
                // The media id is sent as text, for example 42 becomes "42".
                intent.putExtra("mediaId", String.valueOf(mediaid));
                // Playlist extras are only added in auto-play mode, so a receiver must treat ci,
                // playListId and index as optional.
                if (isPlaylist) {
                    intent.putExtra("ci", videoBean.ci);
                    intent.putExtra("playListId", playlistManager.autoPlayMode);
                    intent.putExtra("index", playlistManager.playIndex);
                    Logger2.info(tag, "ci = " + videoBean.ci);
                    Logger2.info(tag, "mPlaylistId = " + playlistManager.autoPlayMode);
                    Logger2.info(tag, "mPageIndex = " + playlistManager.playIndex);
                }
            }
            // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so the returned one
            // always carries the extras built in this call.
            return PendingIntent.getActivity(service, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建通知栏内容点击跳转
     */
    public PendingIntent createContentIntent() {
        // No component is set; only the action identifies which receiver handles the tap.
        Intent intent = new Intent();
        intent.setAction("com.xiaomi.children.video.service.content");
        // Every broadcast built in this class carries intent_from 3.
        intent.putExtra("intent_from",3);


        PlayerManager2 playerManager =  PlayerManager2.getInstance();
        PlaylistManager playlistManager = playerManager.getPlaylistState();
        VideosBean videoBean = playlistManager == null ? null : playlistManager.getCurrentVideo();
        // Without a current video, only the action and intent_from are sent.
        if (playerManager != null && playlistManager != null && videoBean != null) {
            boolean isPlaylist = playlistManager.isAutoPlay();
            long mediaid = videoBean.mediaid;
            Logger2.info(tag, "mediaId = " + mediaid);
            Logger2.info(tag,"isPlaylist = " + isPlaylist);
            intent.putExtra("mediaId", String.valueOf(mediaid));
            if (isPlaylist) {
                intent.putExtra("ci", videoBean.ci);
                intent.putExtra("playListId", playlistManager.autoPlayMode);
                intent.putExtra("index", playlistManager.playIndex);
                Logger2.info(tag, "ci = " + videoBean.ci);
                Logger2.info(tag, "mPlaylistId = " + playlistManager.autoPlayMode);
                Logger2.info(tag, "mPageIndex = " + playlistManager.playIndex);
            }
        }
        // Shares PENDING_REQUEST_CODE with the button broadcasts, but its own action keeps it
        // apart; FLAG_CANCEL_CURRENT ensures fresh extras, so a tap after switching videos carries
        // the new media id, not the first one.
        return PendingIntent.getBroadcast(service, PENDING_REQUEST_CODE, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

    }

    /**
     * 创建intent广播
     */
    public PendingIntent createBroadcast(String action, Service service) {
        // Button intents differ only in action, which is what keeps the four PendingIntents apart
        // despite the shared request code.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("intent_from",3);

        return PendingIntent.getBroadcast(service, PENDING_REQUEST_CODE, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void createChannel(NotificationManager notificationManager) {
        // Notification channels exist only from API 26; below that, nothing is created and the
        // notification is posted without one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Registering an existing channel id creates no duplicate, and the system keeps the
            // existing channel's importance and vibration, so later edits to these settings do not
            // reach a channel already created.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "视频播放", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("通知栏");
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L});
            notificationManager.createNotificationChannel(channel);
        }
    }
    
    public Notification postNotification(NotificationBuilder builder) {
        NotificationManager notificationManager =
                (NotificationManager) AppEnvironment.getApplication().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        // The channel is ensured before every notify, so the post never targets a missing channel.
        createChannel(notificationManager);
        Notification notification = builder.build();
        notificationManager.notify(
                MediaNotificationManager.NOTIFICATION_ID,
                notification);
        return notification;
        
    }
    
    /**
     * Parameters are final because the callback class below captures them.
     */
    public void updateNotification(final boolean isPlaying, final String title, final String subtitle, String iconPath) {
        Logger2.info(tag, "isPlaying ------------ "+ isPlaying);
        // A null or empty path skips loading and uses the launcher icon at once.
        if (TextUtils.isEmpty(iconPath)) {
            showNotification(isPlaying, title, subtitle, BitmapFactory.decodeResource(AppEnvironment.getApplication().getResources(), R.drawable.ic_launcher));
            return;
        }
        // Otherwise iconPath goes into the chained request, and the notification is shown only
        // from one of the two callbacks below; if neither runs, this update shows nothing.
        c_2.D(AppEnvironment.getApplication())
                .v()
                .s(iconPath)
                .g1(new com.bumptech.glide.request.k.e_2<Bitmap>() {
                    @Override
                    public void d(@f0 Bitmap resource, @g0 com.bumptech.glide.request.l.f_2<? super Bitmap> transition) {
                        Logger2.info(tag,"onResourceReady");
                        // Uses the delivered bitmap as the large icon.
                        showNotification(isPlaying, title, subtitle, resource);
                    }
                    
                    @Override
                    public void q(@g0 Drawable placeholder) {
                        Logger2.info(tag,"onLoadCleared");
                        // Falls back to the launcher icon, as for an empty path, and still shows
                        // the notification.
                        Bitmap resourceId = BitmapFactory.decodeResource(AppEnvironment.getApplication().getResources(), R.drawable.ic_launcher);
                        showNotification(isPlaying, title, subtitle, resourceId);
                    }

                });

        
            
    }
}
