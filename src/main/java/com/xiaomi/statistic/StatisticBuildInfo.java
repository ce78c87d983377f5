/*
 * Constant build metadata for the statistic library package: release build, debug off, empty
 * version name, version code -1.
 */
package com.xiaomi.statistic;

public final class StatisticBuildInfo {
  public static final String LIBRARY_PACKAGE = "com.xiaomi.statistic";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = -1;
}
