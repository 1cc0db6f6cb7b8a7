package com.miui.miuiwidget.servicedelivery.utils;

import android.content.ContentProviderClient;
import android.util.Log;

/**
 * Closes cursors, streams and provider clients without letting a failure escape.
 */
public final class IOUtils {
    private static final String TAG = "IOUtils";

    private IOUtils() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Log.w(TAG, "closeQuietly", e);
        }
    }

    public static void closeProviderClientQuietly(ContentProviderClient client) {
        if (client == null) {
            return;
        }
        try {
            client.close();
        } catch (Exception e) {
            Log.w(TAG, "closeProviderClientQuietly", e);
        }
    }
}
