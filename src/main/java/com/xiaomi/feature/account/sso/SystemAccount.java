package com.xiaomi.feature.account.sso;

/**
 * Whether the signed-in account is the device's system account (set by the SSO proxy when it
 * saves a sign-in).
 */
public final class SystemAccount {
    private static volatile boolean useSystem;

    private SystemAccount() {
    }

    public static void setUseSystem(boolean useSystem) {
        SystemAccount.useSystem = useSystem;
    }

    public static boolean isUseSystem() {
        return useSystem;
    }
}
