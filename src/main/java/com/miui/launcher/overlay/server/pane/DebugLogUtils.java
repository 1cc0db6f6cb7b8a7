package com.miui.launcher.overlay.server.pane;

import android.util.Log;

import java.util.HashMap;

public final class DebugLogUtils {
    /**
     * Appends the flag last, then logs the whole builder at debug level under tag.
     */
    public static void appendBooleanAndLog(StringBuilder sb, String tag, boolean value) {
        sb.append(value);
        Log.d(tag, sb.toString());
    }

    /**
     * If key1 equals key2, the second value replaces the first and the map holds one entry.
     */
    public static HashMap createPairMap(String key1, String value1, String key2, String value2) {
        HashMap hashMap = new HashMap();
        hashMap.put(key1, value1);
        hashMap.put(key2, value2);
        return hashMap;
    }
}
