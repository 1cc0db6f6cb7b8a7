package logging;

import android.util.Log;

/**
 * Writes each level to android.util.Log under the caller's tag; impl holds the logger object the engine set up.
 */
public final class Logger {

    public static volatile Object impl;

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static String stackTraceOf(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static String throwableToString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static String formatException(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
