package com.oplus.battery.secretplugin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.oplus.battery.secretplugin";
  public static final String BUILD_TYPE = "releaseExp";
  public static final String FLAVOR = "Realme";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.4.6";
}
