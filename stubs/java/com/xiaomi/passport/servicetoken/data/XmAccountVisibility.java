package com.xiaomi.passport.servicetoken.data;

import android.accounts.Account;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi passport SDK's account-visibility answer (the sign-in service is not
 * rebuilt), with the field names the app's callers use: a the error code, c whether the account is
 * visible to the app, d the account, f the choose-account intent.
 */
public class XmAccountVisibility {
    public final ErrorCode a;
    public final boolean c;
    public final Account d;
    public final Intent f;

    public XmAccountVisibility(ErrorCode errorCode, boolean visible, Account account, Intent chooseIntent) {
        this.a = errorCode;
        this.c = visible;
        this.d = account;
        this.f = chooseIntent;
    }

    @Override
    public String toString() {
        return "XmAccountVisibility{error=" + a + ", visible=" + c + ", account=" + d + "}";
    }

    public enum ErrorCode {
        ERROR_NONE,
        ERROR_NO_ACCOUNT,
        ERROR_PRE_ANDROID_O,
        ERROR_NOT_SUPPORT,
        ERROR_EXECUTION
    }
}
