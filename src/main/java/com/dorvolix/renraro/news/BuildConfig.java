package com.dorvolix.renraro.news;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renraro.news";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20402488;
  public static final String VERSION_NAME = "2.4.8";
}
