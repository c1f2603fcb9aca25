package com.ralsavex.ylh;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralsavex.ylh";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 200209;
  public static final String VERSION_NAME = "v0.2.209";
}
