package com.miui.personalassistant.utils.datastore.util;

import android.util.Log;

/**
 * Debug log of the data store.
 */
public final class DSLog {

    private DSLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
