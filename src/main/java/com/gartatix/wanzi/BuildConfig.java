package com.gartatix.wanzi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gartatix.wanzi";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 468;
  public static final String VERSION_NAME = "4.6.8";
}
