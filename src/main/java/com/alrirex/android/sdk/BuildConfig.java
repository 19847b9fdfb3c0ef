package com.alrirex.android.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String ENDPOINT_REST = "https://prod-sdk.example";
  public static final int EVENTS_LOG_LEVEL = 6;
  public static final boolean ASSERT_ENABLED = false;
  public static final String APPLICATION_ID = "com.alrirex.android.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1149;
  public static final String VERSION_NAME = "3.1.0";
}
