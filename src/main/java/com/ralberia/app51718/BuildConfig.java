package com.ralberia.app51718;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralberia.app51718";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.7";
  public static final int VERSION_CODE = 10;
}
