/*
 * Holds fixed build settings as compile-time constants: the build type, version code and name,
 * package name, debug and test switches, a channel identifier and the base URLs of four remote
 * services. None of them change at run time.
 */
package com.xiaomi.children;

public final class AppConfig {
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2024061819;
    public static final String VERSION_NAME = "2.0.7";
    public static final String PACKAGE_NAME = "com.example.kidsapp";

    public static final boolean DEBUG_MODE = false;
    public static final boolean TEST_MODE = false;

    public static final String CHANNEL_ID = "2069";

    public static final String TV_BASE_URL = "https://api.kids.example/";
    public static final String PW_BASE_URL = "https://portal.kids.example/";
    public static final String VIDEO_BASE_URL = "https://video.partner.example/";
    public static final String MEDIA_BASE_URL = "https://media.partner.example/";
}
