package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import g.d.a.d_2;

/**
 * 用户账户信息相关的存储
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AccountStorageKeys {

    /**
     * The holder owns the actual key strings, and the interface fields below only alias them.
     * Changing a value here renames the storage key, so data saved under the old name is no longer
     * found.
     */
    final class AccountStorageKeysHolder {
        static final AccountStorageKeysHolder INSTANCE = new AccountStorageKeysHolder();

        @d_2
        public static final String PROFILE_PREF        = "account_profile";
        @d_2
        public static final String KEY_ACCOUNT         = "key_account";
        @d_2
        public static final String KEY_SERVICE_TOKEN_MI = "key_serviceToken_mi";
        @d_2
        public static final String KEY_SERVICE_TOKEN   = "key_serviceToken";
        @d_2
        public static final String KEY_USER_INFO       = "key_userinfo";
        @d_2
        public static final String KEY_IS_SIGNIN       = "key_is_signin";
        @d_2
        public static final String KEY_LOGIC_TOKEN     = "key_logic_token";
        @d_2
        public static final String KEY_SIGN_IN_METHOD  = "key_sign_in_method";

        private AccountStorageKeysHolder() {}
    }

    /**
     * Interface fields are implicitly public static final. Each one equals its holder constant, so
     * either spelling reads the same key.
     */
    @d_2
    String PROFILE_PREF = AccountStorageKeysHolder.PROFILE_PREF;
    @d_2
    String KEY_ACCOUNT  = AccountStorageKeysHolder.KEY_ACCOUNT;
    @d_2
    String KEY_SERVICE_TOKEN_MI = AccountStorageKeysHolder.KEY_SERVICE_TOKEN_MI;
    @d_2
    String KEY_SERVICE_TOKEN    = AccountStorageKeysHolder.KEY_SERVICE_TOKEN;
    @d_2
    String KEY_USER_INFO        = AccountStorageKeysHolder.KEY_USER_INFO;
    @d_2
    String KEY_IS_SIGNIN        = AccountStorageKeysHolder.KEY_IS_SIGNIN;
    @d_2
    String KEY_LOGIC_TOKEN      = AccountStorageKeysHolder.KEY_LOGIC_TOKEN;

    @d_2
    String KEY_SIGN_IN_METHOD      = AccountStorageKeysHolder.KEY_SIGN_IN_METHOD;

    /**
     * The private constructor allows no instance other than this one.
     */
    @d_2
    AccountStorageKeysHolder HOLDER = AccountStorageKeysHolder.INSTANCE;
}
