/*
 * Names the preference file and key under which the single sign-on passport value is kept, with
 * the literals in the nested Values holder mirrored as annotation-level compile-time constants.
 */
package com.xiaomi.feature.account.data;

import org.jetbrains.annotations.NotNull;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SsoPrefKeys {

    Values VALUES = Values.INSTANCE;
    @NotNull
    String SYSTEM_PROFILE = Values.SYSTEM_PROFILE;
    @NotNull
    String KEY_SSO_PASSPORT = Values.KEY_SSO_PASSPORT;

    final class Values {

        @NotNull
        public static final String SYSTEM_PROFILE = "system_profile";

        /**
         * Unlike the keys in AccountPrefKeys, this one is prefixed with the module path, so it
         * cannot be mixed up with them.
         */
        @NotNull
        public static final String KEY_SSO_PASSPORT = "key_feature_account_sso_passport";

        static final Values INSTANCE = new Values();

        private Values() {
        }
    }
}
