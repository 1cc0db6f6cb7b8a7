// Stand-in for the AI voice engine SDK (outside code no registry serves): network state as the phone reports
// it (ConnectivityManager, WifiManager, TelephonyManager), and the receiver the engine registers for
// connectivity changes.
package com.xiaomi.ai.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.xiaomi.ai.android.core.SpeechClient;

import logging.Logger;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** Logs each connectivity change the client sees. */
    public static final class ConnectivityReceiver extends BroadcastReceiver {
        public final SpeechClient client;

        public ConnectivityReceiver(SpeechClient client) {
            this.client = client;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("NetworkUtils", "connectivity changed: connected=" + isNetworkConnected(context, client));
        }
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context, SpeechClient client) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE", another transport's name, or "NONE". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        return info.getTypeName();
    }

    /** 0 (none) to 4 (full), -1 without Wi-Fi. */
    public static int getWifiSignalLevel(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return -1;
        }
        WifiInfo info = wm.getConnectionInfo();
        return info == null ? -1 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    /** The mobile operator's name, "" when unknown. */
    public static String getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
