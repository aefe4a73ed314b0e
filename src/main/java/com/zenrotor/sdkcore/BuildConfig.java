package com.zenrotor.sdkcore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dordedor.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "plugin";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from build type: release
  public static final int PLUGIN_RUN = 1;
}
