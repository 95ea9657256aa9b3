package com.oplus.coreapp.appfeature.helper;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.oplus.coreapp.appfeature.helper";
  public static final String BUILD_TYPE = "release";
}
