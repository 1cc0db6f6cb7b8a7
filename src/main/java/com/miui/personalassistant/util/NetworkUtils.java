package com.miui.personalassistant.util;

import android.content.Context;

/**
 * The older code's network checks; each asks utils.NetworkUtils.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetWorkConnected(Context context) {
        return com.miui.personalassistant.utils.NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return com.miui.personalassistant.utils.NetworkUtils.isWifiConnected(context);
    }

    /** "none", "wifi", "2G", "3G", "4G", "5G" or "unknown". */
    public static String getNetworkClass(Context context) {
        return com.miui.personalassistant.utils.NetworkUtils.getConnectionType(context);
    }
}
