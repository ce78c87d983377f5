package com.mi.pay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mi.pay";
  public static final String BUILD_TYPE = "release";
  public static final int INVALID_ID = -1;
  public static final String EMPTY = "";
}
