package nlp.location.internal.util.log;

import android.util.Log;

/**
 * Writes each level to android.util.Log under the caller's tag.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
