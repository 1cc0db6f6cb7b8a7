package common.internal.framework.util;

import android.util.Log;

/**
 * Writes each level to android.util.Log under the caller's tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
