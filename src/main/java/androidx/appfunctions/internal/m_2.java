/*
 * Logging helpers that join three strings, log a builder plus an exception's text at error level,
 * and log a prefix plus suffix at info level.
 */
package androidx.appfunctions.internal;

import android.util.Log;

import com.miui.personalassistant.utils.AppLog;

public final class m_2 {
    public static String a(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * The caller's builder is modified, so it keeps the exception text afterward.
     */
    public static void b(Exception exc, StringBuilder sb, String tag) {
        sb.append(exc.toString());
        Log.e(tag, sb.toString());
    }

    public static void c(String prefix, String suffix, String tag) {
        AppLog.info(tag, new StringBuilder(prefix).append(suffix).toString());
    }
}
