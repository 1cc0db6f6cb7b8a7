// Stand-in for the map SDK's com.autonavi.v2.common.Util (the protocol models' string check, the
// device id the requests send and the dp-to-pixel size the traffic bar is drawn at).
package com.autonavi.v2.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class Util {
    private Util() {
    }

    /** True for null, "" and text of spaces only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The phone's device id (IMEI) where the app may read it, else the Android id; "" without a
     * context or either.
     */
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException | UnsupportedOperationException e) {
            id = null;
        }
        if (isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** dp in pixels of the context's display, rounded; the dp value itself without a context. */
    public static int dipToPixel(Context context, int dp) {
        if (context == null) {
            return dp;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True when any of the given values is empty (see isEmpty). */
    public static boolean isRequiredParamMissing(String... params) {
        for (String p : params) {
            if (isEmpty(p)) {
                return true;
            }
        }
        return false;
    }
}
