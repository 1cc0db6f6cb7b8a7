package mibridge;

import android.util.Log;

/**
 * Writes a failure (message builder plus the Throwable) to android.util.Log under the tag given last.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable tr, StringBuilder sb, String tag) {
        Log.e(tag, sb.append(tr).toString());
    }
}
