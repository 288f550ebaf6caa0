package com.baidu.speech;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.baidu.speech";
  public static final String LIBRARY_PACKAGE_NAME = "com.baidu.speech";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bluetooth";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "4.8.2.254";
  public static final String VERSION_NAME_QA = "4.8.2.254_27";
}
