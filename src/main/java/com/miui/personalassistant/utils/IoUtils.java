package com.miui.personalassistant.utils;

import android.util.Log;

/**
 * Closes streams, cursors and clients, logging instead of throwing.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Log.w("IoUtils", "close failed", e);
        }
    }

    public static void close(AutoCloseable closeable) {
        closeQuietly(closeable);
    }
}
