package com.xiaomi.passport.ui.f;

import android.content.Context;

import com.xiaomi.accountsdk.account.data.XiaomiUserCoreInfo;
import com.xiaomi.passport.accountmanager.MiAccountManager;

/**
 * Stand-in for the Xiaomi passport SDK's profile query (the sign-in service is not rebuilt), under
 * the name its caller uses: a gives the profile of the account on the device, null without one.
 */
public class a_2 {
    public static XiaomiUserCoreInfo a(Context context) {
        return MiAccountManager.B(context).getUserCoreInfo();
    }
}
