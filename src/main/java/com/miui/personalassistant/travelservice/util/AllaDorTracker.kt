package com.miui.personalassistant.travelservice.util

import android.util.Log
import com.bumptech.glide.request.target.f_2

object AllaDorTracker {
    @JvmField
    var tracker: f_2? = null

    /**
     * Returns null, after logging, until tracker is assigned. Nothing here creates one.
     */
    @Synchronized
    fun getTracker(): f_2? {
        if (null == tracker) {
            Log.e("AllaDorTracker", "getTracker err: Tracker not set.")
            return tracker
        }
        return tracker
    }

    @JvmStatic
    fun buildStrokeTypeMap(isFlight: Boolean): LinkedHashMap<String, String> {
        return LinkedHashMap<String, String>().apply {
            put("stroke_type_one", if (isFlight) "飞机" else "火车")
        }
    }
}
