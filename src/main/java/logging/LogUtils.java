package logging;

import android.util.Log;

/**
 * Writes to android.util.Log under the caller's tag.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
