/*
 * Holds string constants for package names and version labels; the home and personal-assistant
 * package values match those in Constants.Package.
 */
package com.miui.personalassistant.utils;

public class Consts {
    public static final String HOME_PACKAGE_NAME = "com.miui.home";
    public static final String MIUI_VERSION_V11 = "V11";
    public static final String MIUI_VERSION_V12 = "V12";
    public static final String MIUI_VERSION_V9 = "V9";
    public static final String PA_PACKAGE_NAME = "com.miui.personalassistant";
    public static final String THEM_PACKAGE_NAME = "com.android.thememanager";
}
