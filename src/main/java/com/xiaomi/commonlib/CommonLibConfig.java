/*
 * Fixed build constants for the common library: a release build with debugging off, no flavor, and
 * -1 as the default version code.
 */
package com.xiaomi.commonlib;

public final class CommonLibConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.xiaomi.commonlib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int DEFAULT_VERSION_CODE = -1;
}
