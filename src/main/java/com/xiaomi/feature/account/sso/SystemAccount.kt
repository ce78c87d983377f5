package com.xiaomi.feature.account.sso

import com.lanmera.baseutil.AppContext
import com.xiaomi.feature.account.data.SsoPrefKeys
import com.xiaomi.library.thread.PrefsUtils

/**
 * Whether the signed-in account is the system Xiaomi account (else the app's local one).
 */
object SystemAccount {
    fun setUseSystem(useSystem: Boolean) {
        PrefsUtils.putBoolean3(AppContext.getContext(), SsoPrefKeys.SYSTEM_PROFILE, SsoPrefKeys.KEY_SSO_PASSPORT, useSystem)
    }

    fun isUseSystem(): Boolean =
        PrefsUtils.getBoolean3(AppContext.getContext(), SsoPrefKeys.SYSTEM_PROFILE, SsoPrefKeys.KEY_SSO_PASSPORT, false)
}
