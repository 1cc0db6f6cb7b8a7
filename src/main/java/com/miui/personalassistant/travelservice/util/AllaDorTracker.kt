/*
 * Holds a process-wide StringMasker assigned from outside through tracker, and builds the
 * one-entry map that tags an event as flight or train.
 */
package com.miui.personalassistant.travelservice.util

import android.util.Log
import allador.StringMasker

object AllaDorTracker {
    @JvmField
    var tracker: StringMasker? = null

    @Synchronized
    fun getTracker(): StringMasker? {
        // Unset tracker only logs an error and still returns null, so every caller must handle
        // null.
        if (null == tracker) {
            Log.e("AllaDorTracker", "getTracker err: Tracker not set.")
            return tracker
        }
        return tracker
    }

    @JvmStatic
    fun buildStrokeTypeMap(isFlight: Boolean): LinkedHashMap<String, Any> {
        return LinkedHashMap<String, Any>().apply {
            put("stroke_type_one", if (isFlight) "飞机" else "火车")
        }
    }
}
