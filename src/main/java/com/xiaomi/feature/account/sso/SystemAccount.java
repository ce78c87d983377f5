package com.xiaomi.feature.account.sso;

import com.lanmera.baseutil.AppContext;
import com.xiaomi.feature.account.data.SsoPrefKeys;
import com.xiaomi.library.thread.PrefsUtils;

/**
 * Whether the signed-in account is the device's system account (set by the SSO proxy when it
 * saves a sign-in), kept with the sign-in across restarts.
 */
public final class SystemAccount {

    private SystemAccount() {
    }

    public static void setUseSystem(boolean useSystem) {
        PrefsUtils.putBoolean3(AppContext.getContext(), SsoPrefKeys.SYSTEM_PROFILE, SsoPrefKeys.KEY_SSO_PASSPORT, useSystem);
    }

    public static boolean isUseSystem() {
        return PrefsUtils.getBoolean3(AppContext.getContext(), SsoPrefKeys.SYSTEM_PROFILE, SsoPrefKeys.KEY_SSO_PASSPORT, false);
    }
}
