package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps this annotation readable through reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AccountPrefKeys {
    /**
     * Members of an annotation type are implicitly public static final. Each one only aliases the
     * matching Keys field, so both routes give the same string.
     */
    @f.d.a.d_2
    String ACCOUNT_PROFILE = Keys.ACCOUNT_PROFILE;
    @f.d.a.d_2
    String KEY_ACCOUNT = Keys.KEY_ACCOUNT;
    @f.d.a.d_2
    String KEY_SERVICE_TOKEN = Keys.KEY_SERVICE_TOKEN;
    @f.d.a.d_2
    String KEY_SERVICE_TOKEN_MI = Keys.KEY_SERVICE_TOKEN_MI;

    @f.d.a.d_2
    String KEY_USER_INFO = Keys.KEY_USER_INFO;

    /**
     * 判断是否已经成功登录.
     */
    @f.d.a.d_2
    String KEY_IS_SIGN_IN = Keys.KEY_IS_SIGN_IN;

    /**
     * logic token.
     */
    @f.d.a.d_2
    String KEY_LOGIC_TOKEN = Keys.KEY_LOGIC_TOKEN;
    /**
     * Login method.
     */
    @f.d.a.d_2
    String KEY_SIGN_IN_METHOD = Keys.KEY_SIGN_IN_METHOD;


    /**
     * Gives instance-style access to the same constants held in Keys.
     */
    Keys KEYS = Keys.INSTANCE;

    /**
     * Holds the actual key strings. Changing one changes the value seen through the interface
     * alias too.
     */
    final class Keys {

        @f.d.a.d_2
        public static final String ACCOUNT_PROFILE = "account_profile";

        @f.d.a.d_2
        public static final String KEY_ACCOUNT = "key_account";

        @f.d.a.d_2
        public static final String KEY_SERVICE_TOKEN_MI = "key_serviceToken_mi";

        @f.d.a.d_2
        public static final String KEY_SERVICE_TOKEN = "key_serviceToken";

        @f.d.a.d_2
        public static final String KEY_USER_INFO = "key_userinfo";

        @f.d.a.d_2
        public static final String KEY_IS_SIGN_IN = "key_is_signin";

        @f.d.a.d_2
        public static final String KEY_LOGIC_TOKEN = "key_logic_token";

        @f.d.a.d_2
        public static final String KEY_SIGN_IN_METHOD = "key_sign_in_method";

        static final Keys INSTANCE = new Keys();

        private Keys() {
        }
    }
}
