package com.miui.personalassistant.utils;

/**
 * Closes streams, cursors and clients, logging instead of throwing.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    public static void closeSafely(AutoCloseable closeable) {
        IoUtils.closeQuietly(closeable);
    }
}
