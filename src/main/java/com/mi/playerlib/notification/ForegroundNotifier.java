/*
 * Posts a playback notification and promotes the owning service to the foreground with it.
 * showNotification first gets a large icon, loaded from a URL through Glide. When the URL is
 * empty, or the load fails or is cleared, it uses the bundled launcher drawable instead. It then
 * posts the built notification under one fixed id and calls startForeground with that same id.
 * Because the id never varies, each post replaces the previous notification, and the static
 * removeNotification cancels it by that id.
 */
package com.mi.playerlib.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.library.thread.Logger2;

public class ForegroundNotifier {
    public static final int NOTIFICATION_ID = 10003;
    public static final String CHANNEL_ID = "mitukid";
    private static final String TAG = "NotificationManager";
    /**
     * The service that gets promoted to the foreground; it is used only in
     * startForegroundNotification.
     */
    private Service service;

    public ForegroundNotifier(Service service) {
        this.service = service;
    }

    /**
     * Reaches the notification manager through the application context, not the service. The
     * channel must exist before notify on API 26 and later, where a notification on an unknown
     * channel is not shown.
     */
    private Notification postNotification(NotificationBuilder builder) {
        NotificationManager notificationManager = (NotificationManager) AppConfig.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(notificationManager);
        Notification notification = builder.build();
        notificationManager.notify(NOTIFICATION_ID, notification);
        return notification;
    }

    private void createChannel(NotificationManager notificationManager) {
        // Registering an existing channel id again does not change its importance, lights or
        // vibration, so later edits to these values do not reach a channel that already exists on
        // the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "示例应用";
            String description = "通知栏";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableLights(false);

            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }
    }


    public static void removeNotification() {
        Logger2.log(TAG, "removeNotification");
        NotificationManager notificationManager = (NotificationManager) AppConfig.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * notify and startForeground use the same id and the same notification, so only one
     * notification is visible.
     */
    private void startForegroundNotification(NotificationBuilder builder) {
        Notification notification = postNotification(builder);
        service.startForeground(NOTIFICATION_ID, notification);
    }

    public void showNotification(String imgUrl, NotificationBuilder builder) {
        Logger2.log(TAG, "showNotification");
        if (!TextUtils.isEmpty(imgUrl)) {
            // Loading is asynchronous, so showNotification returns before anything is posted. The
            // callbacks capture the builder, so changes made to it after this call can appear in
            // the posted notification.
            Glide.with(AppConfig.getApplication()).asBitmap().load(imgUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Logger2.log(TAG, "onResourceReady");
                            Bitmap largeBitmap = resource;
                            builder.setLargeIcon(largeBitmap);

                            startForegroundNotification(builder);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            Logger2.log(TAG, "onLoadCleared");
                            Bitmap largeBitmap = BitmapFactory.decodeResource(AppConfig.getApplication().getResources(), com.mi.playerlib.R.drawable.ic_launcher);
                            builder.setLargeIcon(largeBitmap);
                            startForegroundNotification(builder);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            Logger2.log(TAG, "onLoadFailed");
                            Bitmap largeBitmap = BitmapFactory.decodeResource(AppConfig.getApplication().getResources(), com.mi.playerlib.R.drawable.ic_launcher);
                            builder.setLargeIcon(largeBitmap);
                            startForegroundNotification(builder);
                        }
                    });
        } else {
            // A null or empty URL skips Glide and posts at once, using the launcher icon.
            Bitmap largeBitmap = BitmapFactory.decodeResource(AppConfig.getApplication().getResources(), com.mi.playerlib.R.drawable.ic_launcher);
            builder.setLargeIcon(largeBitmap);
            startForegroundNotification(builder);
        }
    }
}
