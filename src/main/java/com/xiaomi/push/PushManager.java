/*
 * Wraps static calls on p behind a singleton created on first getInstance, passing each the
 * application context from AppContext. registerPush runs once per process: it calls p.P, sets an
 * alias from the OAID or, if that is empty, the Android id, logs the reg id and installs a logger
 * with i.f. The other methods each forward one user id or alias to a single p call.
 */
package com.xiaomi.push;

import android.content.Context;
import android.text.TextUtils;

import c.f.a.a.a.a_2;
import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.device.DeviceUtils;
import com.xiaomi.commonlib.stats.IdentifierManager;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.mipush.sdk.i;
import com.xiaomi.mipush.sdk.p;

public class PushManager {
    public static final String TAG = "PushManager";
    /**
     * Static, so it lasts for the process and is shared by every caller; only registerPush reads
     * or sets it, and nothing shown resets it.
     */
    private static boolean registered;

    private PushManager() {

    }

    private static Context getContext() {
       return AppContext.getContext();
    }

    private static class SingletonHolder {
        static final PushManager instance = new PushManager();
    }

    public static PushManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Used only for the debug log in registerPush.
     */
    private String getRegId() {
       return p.G(getContext());
    }

    private void setAlias(String alias) {
        Logger2.debug(TAG,"alias = " + alias);
        p.k0(getContext(), alias, null);
    }

    public void disablePush() {
       Logger2.debug(TAG, "disablePush: ");
       p.u(getContext());
    }

    public void enablePush() {
        Logger2.debug(TAG, "enablePush: ");
        p.v(getContext());
    }

    public void registerPush() {
        Logger2.debug(TAG,"registerPush = " +registered);
        // The flag is set before p.P, so every later call skips all the steps below, including the
        // alias and logger setup.
        if (registered) return;
        registered = true;
        p.P(getContext(), "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");

        String oaid = IdentifierManager.getOaid();
        // 若oaid为空，采用Android id作为别名
        setAlias(TextUtils.isEmpty(oaid) ? DeviceUtils.getAndroidId(getContext()) : oaid);

        Logger2.debug(TAG,"regId = " + getRegId());

        // Sends a to Logger2.debug and c to Logger2.error under TAG; b does nothing.
        a_2 logger = new a_2() {
            @Override
            public void a(String content) {
                Logger2.debug(TAG, content);
            }

            @Override
            public void c(String content, Throwable t) {
                Logger2.error(TAG, content, t);
            }

            @Override
            public void b(String content) {

            }
        };

        i.f(getContext(), logger);
    }

    /**
     * 设置用户id到推送
     */
    public void setUserId(String userId) {
        Logger2.debug(TAG,"userId = " + userId);
        p.o0(getContext(), userId, null);
    }

    /**
     * 去除在服务器上推送的账号
     */
    public void unsetUserId(String userId) {
        Logger2.debug(TAG,"userId = " + userId);
        p.D0(getContext(), userId, null);
    }

    public void clearAccounts() {
        p.B0(getContext());
    }

    public void unsetAlias(String alias) {
        p.C0(getContext(), alias, null);
    }

    /**
     * Same p.D0 call as unsetUserId, without the debug log.
     */
    public void unsetUserIdSilently(String userId) {
        p.D0(getContext(), userId, null);
    }

}
