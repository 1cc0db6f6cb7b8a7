/*
 * Logs prefix plus value at info level under the given tag.
 */
package com.miui.maml.widget.edit;

import android.util.Log;

public final class LogHelper {
    public static void logInfo(String prefix, String value, String tag) {
        Log.i(tag, prefix + value);
    }
}
