/*
 * Compile-time build constants for the network module: a debug flag, the package name, the build
 * type and version fields.
 */
package com.xiaomi.netmanager;

public final class NetManagerBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.xiaomi.netmanager";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
