/*
 * Wraps MiPushClient behind a lazily created singleton that always uses the application Context
 * from AppContext. registerPush does the one-time setup: it registers with the keys in PushKeys
 * and applies the stored notification switch. It also sets a device alias and routes SDK logs to
 * Logger2. The other methods pass straight through for enabling or disabling push, user accounts,
 * topics and notifications.
 */
package com.xiaomi.mitupush;

import android.content.Context;
import android.text.TextUtils;

import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.PrefsUtil;
import com.lanmera.baseutil.device.DeviceUtils;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushManager {

    public static final String TAG = "PushManager";

    /**
     * Guards registerPush so that its setup runs at most once per process.
     */
    private static boolean registered = false;

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and its creation is guarded by class loading.
     */
    private static class InstanceHolder {
        final static PushManager INSTANCE = new PushManager();
    }

    private PushManager() {
    }

    private static Context getContext() {
        return AppContext.getAppContext();
    }

    public static PushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String getRegId() {
        return MiPushClient.getRegId(getContext());
    }

    private void setAlias(String alias) {
        Logger2.info(TAG, "alias = " + alias);
        MiPushClient.setAlias(getContext(), alias, null);
    }

    public void disablePush() {
        Logger2.info(TAG, "disablePush: ");
        MiPushClient.disablePush(getContext());
    }

    public void enablePush() {
        Logger2.info(TAG, "enablePush: ");
        MiPushClient.enablePush(getContext());
    }

    public void registerPush() {
        Logger2.info(TAG, "registerPush = " + registered);
        if (registered) {
            return;
        }
        // The flag is set before the SDK call, so a later call returns early even if this
        // registration attempt fails.
        registered = true;
        MiPushClient.registerPush(getContext(), PushKeys.APP_ID, PushKeys.APP_KEY);
        // A missing preference counts as enabled, so push stays on until
        // sp_mitu_notification_state is stored as false.
        boolean enabled = PrefsUtil.getBoolean(getContext(), "sp_mitu_notification_state", true);
        Logger2.info(TAG, "enablePush = " + enabled);
        if (enabled) {
            MiPushClient.enablePush(getContext());
        } else {
            MiPushClient.disablePush(getContext());
        }

        String oaid = DeviceIdManager.getOaid();
        // The OAID is preferred; when it is null or empty, the Android ID becomes the alias
        // instead.
        String alias = TextUtils.isEmpty(oaid) ? DeviceUtils.getAndroidId(getContext()) : oaid;
        setAlias(alias);
        Logger2.info(TAG, "regId = " + getRegId());

        // SDK log lines go to Logger2 at info level, and errors go with their Throwable to Logger2
        // at error level; setTag is ignored.
        Logger.setLogger(getContext(), new LoggerInterface() {
            @Override
            public void log(String msg) {
                Logger2.info(TAG, msg);
            }

            @Override
            public void setTag(String result) {

            }

            @Override
            public void log(String msg, Throwable e) {
                Logger2.error(TAG, msg, e);
            }
        });
    }

    public void setUserId(String userId) {
        Logger2.info(TAG, "userId = " + userId);
        MiPushClient.setUserAccount(getContext(), userId, null);
    }

    public void unsetUserId(String userId) {
        Logger2.info(TAG, "userId = " + userId);
        MiPushClient.unsetUserAccount(getContext(), userId, null);
    }

    public void clearPushTags() {
        MiPushClient.clearNotification(getContext());
    }

    public void unsetUserTopic(String topic) {
        MiPushClient.unsubscribe(getContext(), topic, null);
    }

    /**
     * Makes the same setUserAccount call as setUserId, without logging.
     */
    public void subscribeUserAccount(String account) {
        MiPushClient.setUserAccount(getContext(), account, null);
    }
}
