package com.elnorex.phonelocation;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xierbazi.sjdw";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "手机号码定位手机_com_xierbazi_sjdw";
  public static final int VERSION_CODE = 140;
  public static final String VERSION_NAME = "1.4.0";
}
