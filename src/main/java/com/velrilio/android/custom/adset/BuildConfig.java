package com.velrilio.android.custom.adset;

/**
 * Automatically generated file. DO NOT MODIFY
 ******************
 * Library project *
 ******************
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.velrilio.android.custom.adset";
  public static final String BUILD_TYPE = "debug";
}
