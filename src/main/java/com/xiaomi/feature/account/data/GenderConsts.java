/*
 * Defines the gender codes as compile-time string constants, with each literal in the nested
 * Values holder mirrored by an annotation-level constant of the same value, so either form can be
 * used where a constant expression is needed.
 */
package com.xiaomi.feature.account.data;

import org.jetbrains.annotations.NotNull;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface GenderConsts {

    Values VALUES = Values.INSTANCE;
    @NotNull
    String GENDER_MALE = Values.GENDER_MALE;
    @NotNull
    String GENDER_FEMALE = Values.GENDER_FEMALE;
    @NotNull
    String GENDER_BOTH = Values.GENDER_BOTH;

    final class Values {

        @NotNull
        public static final String GENDER_MALE = "m";

        @NotNull
        public static final String GENDER_FEMALE = "f";

        /**
         * The value is the male and female codes written together, in that order.
         */
        @NotNull
        public static final String GENDER_BOTH = "mf";

        static final Values INSTANCE = new Values();

        private Values() {
        }
    }
}
