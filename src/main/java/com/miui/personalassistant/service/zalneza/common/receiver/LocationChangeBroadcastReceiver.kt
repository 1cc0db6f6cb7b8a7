package com.miui.personalassistant.service.zalneza.common.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager

/**
 * Registered by the settings pages for PROVIDERS_CHANGED_ACTION (a location provider such as GPS
 * switched on or off); hands each change to the page's listener so it can refresh what depends on
 * location.
 */
class LocationChangeBroadcastReceiver : BroadcastReceiver() {

    interface LocationChangeListener {
        fun onLocationChanged()
    }

    var listener: LocationChangeListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
            listener?.onLocationChanged()
        }
    }
}
