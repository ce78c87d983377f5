/*
 * Compile-time constants for the release build: the build type, a disabled debug flag, the package
 * name and two sentinel values.
 */
package com.xiaomi.feature;

public final class BuildInfo {
  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG_ENABLED = false;

  public static final String PACKAGE_NAME = "com.xiaomi.feature";

  public static final int NO_VALUE = -1;

  public static final String EMPTY_TEXT = "";

}
