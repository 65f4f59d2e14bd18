package com.ixtafen.magicdoodle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.drawapp.magicdoodle";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "doodle";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "1.7.10";
  public static final String SDKX_PLUGIN_VERSION = "1.20.4";
}
