/*
 * Holds compile-time constants for a release build: service base URLs, build type, disabled debug
 * and logging flags, channel, application id, and version name and code.
 */
package com.xiaomi.children;

public final class BuildInfo {
  public static final String API_BASE_URL = "https://api.example/";
public static final String BUILD_TYPE = "release";
public static final boolean DEBUG = false;
public static final boolean ENABLE_LOG = false;
public static final String PWA_BASE_URL = "https://web.example/";
public static final String CHANNEL = "2069";
public static final String APPLICATION_ID = "com.xiaomi.mitukid";
public static final String VERSION_NAME = "1.1.0";
public static final int VERSION_CODE = 2020110619;
public static final String VIDEO_BASE_URL = "https://video.example/";
}
