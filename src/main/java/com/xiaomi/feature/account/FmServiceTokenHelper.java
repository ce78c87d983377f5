/*
 * Looks up a service token for a given service id and keeps the first non-null token in a static
 * cache shared by all callers. fetchServiceToken runs its work through MainThreadUtils.execute and
 * reports the result through TokenCallback. clearCachedToken empties the cache so the next fetch
 * uses a fresh lookup result, and getServiceId chooses which id to request.
 */
package com.xiaomi.feature.account;

import android.content.Context;

import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

public class FmServiceTokenHelper {

    public static final String TAG = "FmServiceTokenUtil";
    private static final String SERVICE_ID = "music_fm";
    private static final String MIUI_SERVICE_ID = "miuimusic_fm";

    /**
     * Stays null until a fetch yields a non-null token.
     */
    public static String cachedServiceToken;

    public static void clearCachedToken() {
        cachedServiceToken = null;
    }

    /**
     * 获取 ServiceToken，已有缓存时回调缓存的值
     */
    public static void fetchServiceToken(final Context context, final String serviceId, final TokenCallback callback) {
        MainThreadUtils.execute(() -> {
            ServiceTokenResult serviceTokenResult = MiAccountManager.B(context)
                    .getServiceToken(context, serviceId)
                    .get();

            // A cached token takes precedence, so the lookup result just obtained is dropped.
            if (cachedServiceToken != null) {
                callback.onResult(cachedServiceToken);
                return;
            }
            // A null result gives a null token, which is stored and passed to the callback; the
            // cache then stays empty, so the next call uses a new lookup.
            String token = serviceTokenResult != null ? serviceTokenResult.b : null;
            cachedServiceToken = token;

            callback.onResult(token);
        });
    }

    public interface TokenCallback {
        void onResult(String token);
    }

    /**
     * true gives "miuimusic_fm" and false gives "music_fm".
     */
    public static String getServiceId(boolean isMiuiRom) {
        if (isMiuiRom) {
            return MIUI_SERVICE_ID;
        }
        return SERVICE_ID;
    }
}
