/*
 * Compile-time constants: a debug switch, package and build-type names, and sentinels for an
 * invalid int and an empty string.
 */
package com.mi.pay;

public final class PayConstants {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.mi.pay";

    public static final String BUILD_TYPE = "release";

    public static final int INVALID_VALUE = -1;

    public static final String EMPTY_STRING = "";

}
