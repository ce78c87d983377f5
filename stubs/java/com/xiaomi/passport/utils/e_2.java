package com.xiaomi.passport.utils;

import android.content.Context;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.accountmanager.MiAccountManager;

/**
 * Stand-in for the Xiaomi passport SDK's account store (the sign-in service is not rebuilt), under
 * the name its caller uses: b puts the account of a finished sign-in (e.g. the QR login) on the
 * device.
 */
public class e_2 {
    public static void b(Context context, AccountInfo accountInfo) {
        MiAccountManager.B(context).saveAccount(accountInfo, accountInfo.userId, accountInfo.userId);
    }
}
