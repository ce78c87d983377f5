/*
 * Groups the storage names for account data: a profile name "account_profile" plus keys for the
 * account, two service tokens, user info, the sign-in flag, the logic token and the sign-in
 * method. The strings are defined as static constants in the nested holder class and copied into
 * annotation members, which are implicitly public static final, so callers can write
 * AccountStorageKeys.KEY_ACCOUNT. Both copies are compile-time constants, so they are inlined
 * wherever they are used.
 */
package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

/**
 * 用户账户信息相关的存储
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AccountStorageKeys {

    /**
     * Only place the literal values are written; the annotation members copy them, so a key
     * changes here once.
     */
    final class AccountStorageKeysHolder {
        static final AccountStorageKeysHolder INSTANCE = new AccountStorageKeysHolder();

        @NotNull
        public static final String PROFILE_PREF        = "account_profile";
        @NotNull
        public static final String KEY_ACCOUNT         = "key_account";
        @NotNull
        public static final String KEY_SERVICE_TOKEN_MI = "key_serviceToken_mi";
        @NotNull
        public static final String KEY_SERVICE_TOKEN   = "key_serviceToken";
        @NotNull
        public static final String KEY_USER_INFO       = "key_userinfo";
        @NotNull
        public static final String KEY_IS_SIGNIN       = "key_is_signin";
        @NotNull
        public static final String KEY_LOGIC_TOKEN     = "key_logic_token";
        @NotNull
        public static final String KEY_SIGN_IN_METHOD  = "key_sign_in_method";

        /**
         * Private so INSTANCE, exposed through HOLDER, is the only instance.
         */
        private AccountStorageKeysHolder() {}
    }

    @NotNull
    String PROFILE_PREF = AccountStorageKeysHolder.PROFILE_PREF;
    @NotNull
    String KEY_ACCOUNT  = AccountStorageKeysHolder.KEY_ACCOUNT;
    @NotNull
    String KEY_SERVICE_TOKEN_MI = AccountStorageKeysHolder.KEY_SERVICE_TOKEN_MI;
    @NotNull
    String KEY_SERVICE_TOKEN    = AccountStorageKeysHolder.KEY_SERVICE_TOKEN;
    @NotNull
    String KEY_USER_INFO        = AccountStorageKeysHolder.KEY_USER_INFO;
    @NotNull
    String KEY_IS_SIGNIN        = AccountStorageKeysHolder.KEY_IS_SIGNIN;
    @NotNull
    String KEY_LOGIC_TOKEN      = AccountStorageKeysHolder.KEY_LOGIC_TOKEN;

    @NotNull
    String KEY_SIGN_IN_METHOD      = AccountStorageKeysHolder.KEY_SIGN_IN_METHOD;

    @NotNull
    AccountStorageKeysHolder HOLDER = AccountStorageKeysHolder.INSTANCE;
}
