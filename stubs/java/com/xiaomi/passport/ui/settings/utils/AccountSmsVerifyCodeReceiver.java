package com.xiaomi.passport.ui.settings.utils;

import android.app.Activity;

/**
 * Stand-in for the Xiaomi passport SDK's SMS verification-code reader (the sign-in service is not
 * rebuilt): no code arrives by SMS here, so a page registers nothing.
 */
public class AccountSmsVerifyCodeReceiver {
    public static void register(Activity activity) {
    }
}
