/*
 * Holds global static settings: a debug switch, a version string, an app key and two fixed
 * negative result codes.
 */
package com.g.a.settings;

public abstract class AppConstants {

    public static boolean DEBUG_ENABLED = false;

    public static String VERSION = "2";

    public static String appKey;
    public static final int failureCode = -404;
    public static final int cancelCode = -99;

}
