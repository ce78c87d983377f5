/*
 * Names for data stored for the whole app: the profile name "system_profile" and the key
 * KEY_SSO_PASSPORT. They are defined once in SystemKeysHolder and copied as annotation constants;
 * HOLDER exposes the holder's only instance, which its private constructor keeps single.
 */
package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

/**
 * 存放一些全局的数据，比如SSO登录的数据等
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SystemKeys {

    final class SystemKeysHolder {
        static final SystemKeysHolder INSTANCE = new SystemKeysHolder();

        @NotNull
        public static final String PROFILE_PREF           = "system_profile";
        @NotNull
        public static final String KEY_SSO_PASSPORT             = "key_feature_account_sso_passport";


        private SystemKeysHolder() {}
    }

    @NotNull
    String PROFILE_PREF = SystemKeysHolder.PROFILE_PREF;

    @NotNull
    String KEY_SSO_PASSPORT        = SystemKeysHolder.KEY_SSO_PASSPORT;


    @NotNull
    SystemKeysHolder HOLDER = SystemKeysHolder.INSTANCE;
}
