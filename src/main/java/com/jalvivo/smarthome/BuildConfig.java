package com.jalvivo.smarthome;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gonna.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gonna";
  public static final int VERSION_CODE = 20191028;
  public static final String VERSION_NAME = "1.0.5";
}
