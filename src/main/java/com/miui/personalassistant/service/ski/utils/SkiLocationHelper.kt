/*
 * Holds preference keys for a last query time and a cached location, and lazily builds a
 * LocationHelper.
 */
package com.miui.personalassistant.service.ski.utils

import android.location.Location
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.location.LocationHelper

class SkiLocationHelper {

    // Reads the cached query time and last location; the values are not kept
    init {
        // A missing query time falls back to 0L.
        PreferenceUtils.sharedPreferences.getLong(KEY_LAST_QUERY_TIME, 0L)
        PreferenceUtils.sharedPreferences.getParcelable(KEY_LOCATION, Location::class.java, null)
    }

    /**
     * Built on first access through the lazy delegate, not while the constructor runs.
     */
    private val mLocationHelper by lazy { LocationHelper() }

    companion object {
        private const val KEY_LAST_QUERY_TIME = "last_query_location_info_time"
        private const val KEY_LOCATION = "last_location_info"
    }
}
