package logging;

import android.util.Log;

/**
 * Appends a value to a message builder and logs it under the tag given last.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void a(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        Log.d(tag, sb.toString());
    }
}
