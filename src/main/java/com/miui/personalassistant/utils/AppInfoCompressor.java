package com.miui.personalassistant.utils;

/**
 * The compressed list of installed apps that requests carry; answered by AppInfoUtils.
 */
public final class AppInfoCompressor {

    /** The installed-app cache itself, which listens for package changes. */
    public static final AppInfoUtils INSTANCE = AppInfoUtils.INSTANCE;

    private AppInfoCompressor() {
    }

    public static String getCompressedAppInfos() {
        return AppInfoUtils.getInstalledAppsJson();
    }

    public static String compress() {
        return AppInfoUtils.getInstalledAppsJson();
    }

    public static String compressAppInfo() {
        return AppInfoUtils.getInstalledAppsJson();
    }

    public static String compressAppInfos() {
        return AppInfoUtils.getInstalledAppsJson();
    }
}
