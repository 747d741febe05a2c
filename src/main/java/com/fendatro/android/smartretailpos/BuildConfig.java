package com.fendatro.android.smartretailpos;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fendatro.android.smartretailpos";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.13";
  public static final int VERSION_CODE = 15;
}
