package com.brirevan.web.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.brirevan.web.core";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Git Meta data
  public static final String GitBranch = "master";
  public static final String GitSHA = "b44254a";
  public static final String GitTag = "v3.2.2_web-client";
  public static final String JenkinsRevision = "0";
  public static final String JenkinsName = "Local";
}
