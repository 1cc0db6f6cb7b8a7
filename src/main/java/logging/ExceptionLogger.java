package logging;

import android.util.Log;

/**
 * Writes prefix + message of a caught exception to android.util.Log under the tag given last.
 */
public final class ExceptionLogger {

    private ExceptionLogger() {
    }

    public static void log(String prefix, String msg, String tag) {
        Log.e(tag, prefix + msg);
    }
}
