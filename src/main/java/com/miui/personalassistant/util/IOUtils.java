package com.miui.personalassistant.util;

import android.content.ContentProviderClient;

import com.miui.personalassistant.utils.IoUtils;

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
