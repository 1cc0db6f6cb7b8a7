/*
 * Joins four strings in order, and writes a debug log entry made of a prefix followed by an
 * integer.
 */
package androidx.appfunctions.internal;

import com.miui.personalassistant.utils.AppLog2;

public final class g_2 {
    public static String a(String first, String second, String third, String fourth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).toString();
    }

    /**
     * The integer comes first and the log tag comes last in this signature.
     */
    public static void b(int i, String prefix, String tag) {
        AppLog2.debugLog(tag, new StringBuilder(prefix).append(i).toString());
    }
}
