package com.miui.miuiwidget.track

import android.content.Context

/**
 * What the service delivery cards report through: plain events ("click", "expose", "press") with
 * their parameters, and advert monitoring. The app hands in app.track2.WidgetTrackerAdapter.
 */
interface MiuiWidgetTracker {
    fun track(context: Context, event: String, params: Map<String, Any>)

    fun trackAd(context: Context, advertParams: AdvertParams)
}
