package com.xiaomi.passport;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi passport SDK's account-change broadcast (the sign-in service is not
 * rebuilt): c sends com.xiaomi.accounts.LOGIN_ACCOUNTS_POST_CHANGED with the update type
 * (1 removed, 2 added, 3 about to be removed) and the account, to this app.
 */
public class AccountChangedBroadcastHelper {
    public static final String ACTION_POST_CHANGED = "com.xiaomi.accounts.LOGIN_ACCOUNTS_POST_CHANGED";
    public static final String EXTRA_UPDATE_TYPE = "extra_update_type";
    public static final String EXTRA_ACCOUNT = "extra_account";

    public static void c(Context context, Account account, UpdateType type) {
        Intent intent = new Intent(ACTION_POST_CHANGED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_UPDATE_TYPE, type.code);
        if (account != null) {
            intent.putExtra(EXTRA_ACCOUNT, account);
        }
        context.sendBroadcast(intent);
    }

    public enum UpdateType {
        POST_REMOVE(1), POST_ADD(2), PRE_REMOVE(3);

        final int code;

        UpdateType(int code) {
            this.code = code;
        }
    }
}
