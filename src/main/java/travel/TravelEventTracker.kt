package travel

import app.track2.AnalyticsTracker
import app.track2.OneTrackHelper
import com.norsabex.flightsdk.external.util.UmeTravelTrack

/**
 * 仅在 [OneTrackHelper.instance] 不为 null 时上报事件。
 */
class TravelEventTracker : UmeTravelTrack {
    /**
     * Events that arrive while no tracker instance is current are dropped, not queued.
     */
    override fun track(eventName: String, properties: Map<String, Any?>?) {
        if (OneTrackHelper.instance != null) {
            AnalyticsTracker.trackEvent(eventName, properties)
        }
    }
}
