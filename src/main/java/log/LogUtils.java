package log;

import android.util.Log;

/**
 * Writes each level to android.util.Log under the caller's tag.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String stackTraceOf(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
