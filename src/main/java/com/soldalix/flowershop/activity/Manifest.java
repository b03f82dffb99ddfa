/*
 * Holds the app's JPush message permission name as a constant.
 */
package com.soldalix.flowershop.activity;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.soldalix.flowershop.activity.permission.JPUSH_MESSAGE";
  }
}
