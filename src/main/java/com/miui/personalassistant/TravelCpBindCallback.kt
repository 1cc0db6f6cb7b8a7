package com.miui.personalassistant

import android.content.Context

/**
 * Wraps the application's bind launcher for TravelCenter; as a ContextProvider it gives the
 * geofence monitor the application's context.
 */
class TravelCpBindCallback(val launcher: PAApplication.TravelCpBindLauncher) :
    ContextProvider, ContextProvider.Source {

    override val source: ContextProvider.Source
        get() = this

    override val context: Context
        get() = PAApplication.instance
}
