/*
 * Gender code strings: "m" for MALE, "f" for FEMALE and "mf" for MALE_FEMALE. As in the other key
 * annotations, the values are defined once in GenderKeysHolder and copied as annotation constants,
 * and HOLDER gives the holder's single instance.
 */
package com.xiaomi.feature.account.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

/**
 * 用户性别相关
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface GenderKeys {

    final class GenderKeysHolder {
        static final GenderKeysHolder INSTANCE = new GenderKeysHolder();

        @NotNull
        public static final String MALE            = "m";
        @NotNull
        public static final String FEMALE          = "f";
        @NotNull
        public static final String MALE_FEMALE     = "mf";

        private GenderKeysHolder() {}
    }

    @NotNull
    String MALE            = GenderKeysHolder.MALE;
    @NotNull
    String FEMALE          = GenderKeysHolder.FEMALE;
    @NotNull
    String MALE_FEMALE     = GenderKeysHolder.MALE_FEMALE;


    @NotNull
    GenderKeysHolder HOLDER = GenderKeysHolder.INSTANCE;


}
