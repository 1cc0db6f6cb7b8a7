/*
 * Routes log messages at four levels through the miuix Log class. Debug messages go out only when
 * debugEnabled is true, which is taken from BuildFlags.IS_INTERNAL_BUILD when the class loads, and
 * they reach a single facade. Warning, error and info messages always pass the application to
 * Log.a first and then send the same level, tag, message and throwable to two facades in turn.
 */
package com.miui.personalassistant.utils;

import com.miui.personalassistant.PAApplication;

import miuix.internal.log.Level;
import miuix.util.Log;

public final class AppLog {

    public static final boolean debugEnabled = BuildFlags.IS_INTERNAL_BUILD;

    public static final PAApplication application = PAApplication.instance;

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.Facade facade = Log.b_2.a;
            facade.getClass();
            facade.a(Level.DEBUG, tag, message, null);
        }
    }

    public static void warning(String tag, String message) {
        Log.a(application);
        Level level = Level.WARNING;
        Log.b_2.a.a(level, tag, message, null);
        Log.a_2.b.a(level, tag, message, null);
    }

    public static void error(String tag, String message) {
        Log.a(application);
        Level level = Level.ERROR;
        Log.b_2.a.a(level, tag, message, null);
        Log.a_2.b.a(level, tag, message, null);
    }

    /**
     * The only method that forwards a throwable; the other levels pass null to both facades.
     */
    public static void errorWithException(String tag, String message, Throwable throwable) {
        Log.a(application);
        Level level = Level.ERROR;
        Log.b_2.a.a(level, tag, message, throwable);
        Log.a_2.b.a(level, tag, message, throwable);
    }

    public static void info(String tag, String message) {
        Log.a(application);
        Level level = Level.INFO;
        Log.b_2.a.a(level, tag, message, null);
        Log.a_2.b.a(level, tag, message, null);
    }
}
