package com.miui.personalassistant.utils;

import android.app.AppGlobals;
import android.content.Context;

/**
 * The second set of network checks the newer code calls; each asks NetworkUtils.
 */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /** Same as isNetworkAvailable. */
    public static boolean f(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    public static String getIp(Context context) {
        return NetworkUtils.getIpAddress(context);
    }

    public static String getIpAddress(Context context) {
        return NetworkUtils.getIpAddress(context);
    }

    public static String getUserAgent() {
        return DeviceUtils.getUserAgent(AppGlobals.getInitialApplication());
    }

    /** A window to show data in: there is one. */
    public static boolean isWindowValid(Object window) {
        return window != null;
    }
}
