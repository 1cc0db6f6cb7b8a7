package tracing;

import android.util.Log;

/**
 * Writes each level to android.util.Log under one tag.
 */
public final class ClientLogger {

    private static final String TAG = "ClientLogger";

    private ClientLogger() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
