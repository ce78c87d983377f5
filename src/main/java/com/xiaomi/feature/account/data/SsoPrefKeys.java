package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SsoPrefKeys {

    Values VALUES = Values.INSTANCE;
    @f.d.a.d_2
    String SYSTEM_PROFILE = Values.SYSTEM_PROFILE;
    @f.d.a.d_2
    String KEY_SSO_PASSPORT = Values.KEY_SSO_PASSPORT;

    final class Values {

        @f.d.a.d_2
        public static final String SYSTEM_PROFILE = "system_profile";

        @f.d.a.d_2
        public static final String KEY_SSO_PASSPORT = "key_feature_account_sso_passport";

        static final Values INSTANCE = new Values();

        private Values() {
        }
    }
}
