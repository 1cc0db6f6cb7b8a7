/*
 * Holds a LocationManager that is fetched lazily from the application context on first access.
 */
package com.miui.personalassistant.utils.location

import android.content.Context
import android.location.LocationManager
import com.miui.personalassistant.PAApplication

class LocationHelper {
    private val mLocationManager by lazy {
        PAApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }
}
