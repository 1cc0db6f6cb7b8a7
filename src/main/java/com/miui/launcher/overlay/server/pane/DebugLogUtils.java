package com.miui.launcher.overlay.server.pane;

import android.util.Log;

import java.util.HashMap;

public final class DebugLogUtils {
    /**
     * Appends the flag last, then logs the whole builder at debug level under tag str.
     */
    public static void appendBooleanAndLog(StringBuilder sb, String str, boolean z) {
        sb.append(z);
        Log.d(str, sb.toString());
    }

    /**
     * If str equals str3, the second value replaces the first and the map holds one entry.
     */
    public static HashMap createPairMap(String str, String str2, String str3, String str4) {
        HashMap hashMap = new HashMap();
        hashMap.put(str, str2);
        hashMap.put(str3, str4);
        return hashMap;
    }
}
