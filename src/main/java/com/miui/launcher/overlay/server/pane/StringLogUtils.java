package com.miui.launcher.overlay.server.pane;

import android.util.Log;

public final class StringLogUtils {
    /**
     * A null argument is appended as "null".
     */
    public static StringBuilder concatToBuilder(String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(suffix);
    }

    /**
     * The int goes after the prefix; logged at info level under tag.
     */
    public static void logInt(int value, String prefix, String tag) {
        Log.i(tag, new StringBuilder(prefix).append(value).toString());
    }
}
