package com.miui.personalassistant.util;

import android.content.Context;

/**
 * Network checks for the location code; each asks utils.NetworkUtils.
 */
public final class Network {

    private Network() {
    }

    public static boolean isNetWorkConnected(Context context) {
        return com.miui.personalassistant.utils.NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return com.miui.personalassistant.utils.NetworkUtils.isWifiConnected(context);
    }
}
