package com.miui.personalassistant.util;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.miui.personalassistant.config.PALog;

/**
 * Network location switch of the old commute and place pages: whether the network location
 * provider may locate the phone, and turning it on from the app's own "enable" dialog.
 */
public class Permission {
    private static final String TAG = "Permission";

    private Permission() {
    }

    /**
     * True when the network location provider is on. The pages fall back to asking the user
     * (LocationSettingActivity) when it is off.
     */
    public static boolean locationingAllowed(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            PALog.e(TAG, "locationingAllowed", e);
            return false;
        }
    }

    /**
     * Turns location on in high accuracy mode (network and GPS). Writing the secure setting needs
     * the system's WRITE_SECURE_SETTINGS grant; without it the switch stays as it was.
     */
    public static void enableLocation(Context context) {
        try {
            Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        } catch (SecurityException e) {
            PALog.e(TAG, "enableLocation: no permission to write location mode", e);
        }
    }
}
