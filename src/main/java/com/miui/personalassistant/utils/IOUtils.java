package com.miui.personalassistant.utils;

import android.content.ContentProviderClient;

/**
 * Closes streams, cursors and provider clients, logging instead of throwing.
 */
public final class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(AutoCloseable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    public static void closeProviderClientQuietly(ContentProviderClient client) {
        IoUtils.closeQuietly(client);
    }
}
