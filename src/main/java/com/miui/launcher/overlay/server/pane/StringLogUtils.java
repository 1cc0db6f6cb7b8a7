package com.miui.launcher.overlay.server.pane;

import android.util.Log;

public final class StringLogUtils {
    /**
     * A null argument is appended as "null".
     */
    public static StringBuilder concatToBuilder(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    /**
     * The int goes after the str prefix; str2 is the tag, logged at info level.
     */
    public static void logInt(int i, String str, String str2) {
        Log.i(str2, new StringBuilder(str).append(i).toString());
    }
}
