package text;

import android.util.Log;

/**
 * Builds log and resource-name texts: prefix, then the value, then suffix.
 */
public final class AiRecoLog {

    private AiRecoLog() {
    }

    public static String a(Object value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String format(Object value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String formatName(Object value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
