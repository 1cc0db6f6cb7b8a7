package logging;

import android.util.Log;

/**
 * Appends a text to a message builder and logs it under the tag given last.
 */
public final class PALogHelper {

    private PALogHelper() {
    }

    public static void log(StringBuilder sb, String text, String tag) {
        sb.append(text);
        Log.i(tag, sb.toString());
    }
}
