package c.i.f.m;

import android.util.Log;
import java.util.Locale;

/**
 * Writes to android.util.Log under the caller's tag: a, d debug (a with a Throwable: error), c info, b info with format arguments.
 */
public final class Logger {

    private Logger() {
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(Locale.US, msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void a(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void a(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void b(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }
}
