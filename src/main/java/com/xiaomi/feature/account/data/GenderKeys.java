package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import g.d.a.d_2;

/**
 * 用户性别相关
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface GenderKeys {

    /**
     * Gender codes "m", "f" and "mf". The interface fields below read these same values, so edit
     * them only here.
     */
    final class GenderKeysHolder {
        static final GenderKeysHolder INSTANCE = new GenderKeysHolder();

        @d_2
        public static final String MALE            = "m";
        @d_2
        public static final String FEMALE          = "f";
        @d_2
        public static final String MALE_FEMALE     = "mf";

        private GenderKeysHolder() {}
    }

    @d_2
    String MALE            = GenderKeysHolder.MALE;
    @d_2
    String FEMALE          = GenderKeysHolder.FEMALE;
    @d_2
    String MALE_FEMALE     = GenderKeysHolder.MALE_FEMALE;


    @d_2
    GenderKeysHolder HOLDER = GenderKeysHolder.INSTANCE;


}
