/*
 * Stores the current wall-clock time under last_get_offline_widget_event_time; @Synchronized
 * serializes calls on one instance.
 */
package com.miui.personalassistant.utils

import android.util.Log
import prefs.DataStoreWriter

class ExpireHelper {
    @Synchronized
    fun update() {
        val now = System.currentTimeMillis()
        Log.i("ExpireHelper", "update: now = $now")
        DataStoreWriter.putLong("last_get_offline_widget_event_time", now)
    }
}
