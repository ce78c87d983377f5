/*
 * Fixed build constants for the account module, with the same values as the feature module: DEBUG
 * false, release build type, VERSION_CODE -1 and an empty VERSION_NAME.
 */
package com.xiaomi.feature.account;

public final class AccountBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.xiaomi.feature.account";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
