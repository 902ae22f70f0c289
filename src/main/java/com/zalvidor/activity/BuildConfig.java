package com.zalvidor.activity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalvidor.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yysc";
  public static final int VERSION_CODE = 3412;
  public static final String VERSION_NAME = "6.3.0";
  public static final boolean REST_API_DEBUG_ENABLED = false;
}
