package com.miui.personalassistant.utils.datastore.util;

import android.util.Log;
import com.miui.personalassistant.utils.DebugLog;

/**
 * The data store's log: writes debug lines on debug builds.
 */
public final class DSLog {

    private DSLog() {
    }

    public static void d(String tag, String msg) {
        if (DebugLog.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
