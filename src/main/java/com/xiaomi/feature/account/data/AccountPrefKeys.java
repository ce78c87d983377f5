/*
 * Collects the string keys used for the account preference store behind one annotation type. Each
 * key is declared twice: as a literal in the nested Keys holder, and again as an annotation-level
 * constant that copies it. Because the Keys fields are literal strings, both names are
 * compile-time constants with the same value, so callers can use either form, including inside
 * switch cases or other annotations.
 */
package com.xiaomi.feature.account.data;

import org.jetbrains.annotations.NotNull;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps the annotation visible to reflection; its constants are inlined at
 * compile time whatever the retention.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AccountPrefKeys {
    @NotNull
    String ACCOUNT_PROFILE = Keys.ACCOUNT_PROFILE;
    @NotNull
    String KEY_ACCOUNT = Keys.KEY_ACCOUNT;
    @NotNull
    String KEY_SERVICE_TOKEN = Keys.KEY_SERVICE_TOKEN;
    @NotNull
    String KEY_SERVICE_TOKEN_MI = Keys.KEY_SERVICE_TOKEN_MI;

    @NotNull
    String KEY_USER_INFO = Keys.KEY_USER_INFO;

    /**
     * 判断是否已经成功登录.
     */
    @NotNull
    String KEY_IS_SIGN_IN = Keys.KEY_IS_SIGN_IN;

    /**
     * logic token.
     */
    @NotNull
    String KEY_LOGIC_TOKEN = Keys.KEY_LOGIC_TOKEN;
    /**
     * Login method.
     */
    @NotNull
    String KEY_SIGN_IN_METHOD = Keys.KEY_SIGN_IN_METHOD;


    /**
     * Exposes the single Keys instance so the constants can also be reached through an object
     * reference.
     */
    Keys KEYS = Keys.INSTANCE;

    /**
     * Holds the literal key values; the private constructor makes INSTANCE the only object of this
     * class.
     */
    final class Keys {

        @NotNull
        public static final String ACCOUNT_PROFILE = "account_profile";

        @NotNull
        public static final String KEY_ACCOUNT = "key_account";

        /**
         * Both service token keys use camel case inside the string, unlike the other keys, so
         * stored data must be read with exactly these spellings.
         */
        @NotNull
        public static final String KEY_SERVICE_TOKEN_MI = "key_serviceToken_mi";

        @NotNull
        public static final String KEY_SERVICE_TOKEN = "key_serviceToken";

        @NotNull
        public static final String KEY_USER_INFO = "key_userinfo";

        @NotNull
        public static final String KEY_IS_SIGN_IN = "key_is_signin";

        @NotNull
        public static final String KEY_LOGIC_TOKEN = "key_logic_token";

        @NotNull
        public static final String KEY_SIGN_IN_METHOD = "key_sign_in_method";

        static final Keys INSTANCE = new Keys();

        private Keys() {
        }
    }
}
