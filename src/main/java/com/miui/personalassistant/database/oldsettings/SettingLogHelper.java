/*
 * Static helpers that append a count or an exception to a message, sending counts to debug logging
 * and exceptions to error logging.
 */
package com.miui.personalassistant.database.oldsettings;

import android.util.Log;

import com.miui.personalassistant.utils.AppLogger;

public final class SettingLogHelper {

    public static void logWithCount(int result, String message, String tag) {
        AppLogger.logDebug(tag, new StringBuilder(message).append(result).toString());
    }

    public static void logError(String message, String tag, Exception e) {
        Log.e(tag, new StringBuilder(message).append(e).toString());
    }
}
