package com.elrerel.sdk.common.account;

/** Stand-in for the payment SDK's account registry (the SDK is not rebuilt): the account the SDK pays with. */
public final class AccountRegistry {
    private static IAccountProvider accountProvider;

    private AccountRegistry() {
    }

    public static void setAccountProvider(IAccountProvider provider) {
        accountProvider = provider;
    }

    public static IAccountProvider getAccountProvider() {
        return accountProvider;
    }
}
