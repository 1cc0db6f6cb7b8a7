/*
 * Connects the widget library's MiuiWidgetTracker callbacks to this app's reporting. Plain events
 * go to TrackReporter unchanged, while ad events are unpacked field by field and passed to
 * trackSDKorOneTrack.
 */
package app.track2

import android.content.Context
import com.miui.miuiwidget.track.AdvertParams
import com.miui.miuiwidget.track.MiuiWidgetTracker
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack

class WidgetTrackerAdapter : MiuiWidgetTracker {
    override fun track(context: Context, event: String, params: Map<String, Any>) {
        // The context is ignored here; the event name and params are forwarded as given.
        TrackReporter.trackEventGeneral(event, params)
    }

    override fun trackAd(context: Context, advertParams: AdvertParams) {
        val trackingStrategy = advertParams.trackingStrategy
        val ex = advertParams.ex
        val monitorUrls = advertParams.monitorUrls
        val oneTrackEvent = advertParams.oneTrackEvent
        val analyticsEvent = advertParams.analyticsEvent
        // The argument order is strategy, ex, monitor URLs, then the OneTrack and analytics
        // events.
        trackSDKorOneTrack(context, trackingStrategy, ex, monitorUrls, oneTrackEvent, analyticsEvent)
    }

}
