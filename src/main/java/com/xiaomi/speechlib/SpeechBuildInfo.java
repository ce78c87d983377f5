/*
 * Constant build metadata for the speech library package: release build, debug off, empty version
 * name, version code -1.
 */
package com.xiaomi.speechlib;

public final class SpeechBuildInfo {
  public static final String LIBRARY_PACKAGE = "com.xiaomi.speechlib";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "";
  public static final int VERSION_CODE = -1;
}
