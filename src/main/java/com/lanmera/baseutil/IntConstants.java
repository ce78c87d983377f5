/*
 * Groups the integer constants zero, one and two as fields of an annotation type that is kept only
 * in source.
 */
package com.lanmera.baseutil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IntConstants {

    int VALUE_ZERO = 0;

    int VALUE_ONE = 1;

    int VALUE_TWO = 2;

}
