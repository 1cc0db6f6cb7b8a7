/*
 * Logs the prefix, number, suffix and the map's text, in that order, at debug level under the
 * given tag.
 */
package debug;

import com.miui.personalassistant.utils.AppLogger;

import java.util.Map;

public final class DebugLog {
    public static void log(String prefix, String suffix, Map extras, int number, String tag) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(number);
        sb.append(suffix);
        sb.append(extras);
        AppLogger.logDebug(tag, sb.toString());
    }
}
