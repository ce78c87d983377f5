/*
 * Build constants for the WeChat pay library: release build type, debugging off, version code 1,
 * name "1.0".
 */
package com.elrerel.sdk.channel.wxpay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class WxPayBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE = "com.elrerel.sdk.channel.wxpay";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
