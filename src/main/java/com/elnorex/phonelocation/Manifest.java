/*
 * Holds the app's custom push-message permission name.
 */
package com.elnorex.phonelocation;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.xierbazi.sjdw.permission.JPUSH_MESSAGE";
  }
}
