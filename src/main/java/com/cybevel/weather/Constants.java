/*
 * Shared string constants: the package name, the preferences file name built from it, and
 * broadcast action names.
 */
package com.cybevel.weather;

/**
 * 常量类
 *
 */
public class Constants {


    public static final String PACKAGE_NAME ="com.cybevel.weather";

    /**
     * Resolves to "com.cybevel.weather_preferences", the shared preferences file name.
     */
    public static final String SHARE_PREFERENCES_NAME = PACKAGE_NAME + "_preferences";


    /**
     * Standard Android system broadcast actions.
     */
    public static final String TIME_SET="android.intent.action.TIME_SET";
    public static final String TIMEZONE_CHANGED="android.intent.action.TIMEZONE_CHANGED";
    public static final String BOOT_COMPLETED="android.intent.action.BOOT_COMPLETED";
    public static final String TIME_TICK="android.intent.action.TIME_TICK";

    /**
     * App-specific action, namespaced under the package name.
     */
    public static final String OPEN_APP="com.cybevel.weather.OPEN_APP";
}
