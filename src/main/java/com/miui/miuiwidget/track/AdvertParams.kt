package com.miui.miuiwidget.track

/**
 * One advert monitoring report: the tracking strategy, the ad's extension info, the monitor links
 * and the event names for OneTrack and for the monitoring SDK. Also read from JSON by
 * AdvertTrackerProvider.
 */
class AdvertParams {
    @JvmField
    var trackingStrategy: String? = ""

    @JvmField
    var ex: String? = null

    @JvmField
    var monitorUrls: List<String>? = null

    @JvmField
    var oneTrackEvent: String = ""

    @JvmField
    var analyticsEvent: String = ""
}
