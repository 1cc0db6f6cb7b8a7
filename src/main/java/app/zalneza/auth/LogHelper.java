/*
 * Logs the prefix joined to the message at error level under the tag.
 */
package app.zalneza.auth;

import com.miui.personalassistant.utils.AppLog;

public final class LogHelper {
    public static void log(String prefix, String logStr, String tag) {
        AppLog.error(tag, prefix + logStr);
    }
}
