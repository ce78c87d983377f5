/*
 * Copies userId, sid, passToken, ssecurity and psecurity from an AccountInfoWrapper into a new
 * AccountInfo, then passes that object and the context to e_2.b.
 */
package com.xiaomi.feature.account;

import android.content.Context;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.feature.account.data.AccountInfoWrapper;
import com.xiaomi.passport.utils.e_2;

/**
 * 更新最新的账户信息
 */
public class AccountInfoUpdater {

    /**
     * Nothing is null-checked: null wrapper fields go straight into the builder, and a null
     * wrapper throws at the first field read.
     */
    public static void updateAccountInfo(Context context, AccountInfoWrapper infoWrapper) {
        AccountInfo accountInfo = new AccountInfo.Builder()
                .userId(infoWrapper.userId)
                .serviceId(infoWrapper.sid)
                .passToken(infoWrapper.passToken)
                .security(infoWrapper.ssecurity)
                .psecurity(infoWrapper.psecurity)
                .build();
        e_2.b(context, accountInfo);
    }
}
