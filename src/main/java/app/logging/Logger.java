package app.logging;

import android.util.Log;

/**
 * Writes errors to android.util.Log under one tag.
 */
public final class Logger {

    private static final String TAG = "AppLogger";

    private Logger() {
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
