package com.elrerel.sdk.common.account;

/** Stand-in for the payment SDK's account registry (the SDK is not rebuilt): the account the SDK pays with, the password sign-in. */
public final class AccountRegistry {
    private static IAccountProvider accountProvider;
    private static ILoginProvider loginProvider;

    private AccountRegistry() {
    }

    public static void setAccountProvider(IAccountProvider provider) {
        accountProvider = provider;
    }

    public static IAccountProvider getAccountProvider() {
        return accountProvider;
    }

    /** The password sign-in, when an app registers one (this app does not). */
    public static ILoginProvider getLoginProvider() {
        return loginProvider;
    }
}
