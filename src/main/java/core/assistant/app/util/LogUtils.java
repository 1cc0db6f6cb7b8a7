package core.assistant.app.util;

import android.util.Log;

/**
 * Writes each level to android.util.Log under the caller's tag.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
