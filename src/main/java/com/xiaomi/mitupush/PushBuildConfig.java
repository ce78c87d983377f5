/*
 * Compile-time build constants for the push module: a debug flag, the package name, the build type
 * and version fields.
 */
package com.xiaomi.mitupush;

public final class PushBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.xiaomi.mitupush";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
