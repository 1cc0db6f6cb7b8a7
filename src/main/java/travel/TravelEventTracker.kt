package travel

import analytics.NotificationStringBuilder
import com.miui.personalassistant.travelservice.util.MamlProductIdProvider
import com.norsabex.flightsdk.external.util.UmeTravelTrack

/**
 * 仅在 [MamlProductIdProvider.current] 不为 null 时上报事件。
 */
class TravelEventTracker : UmeTravelTrack {
    /**
     * Events that arrive while no product ID is current are dropped, not queued.
     */
    override fun track(eventName: String, properties: Map<String, Any>?) {
        if (MamlProductIdProvider.current() != null) {
            NotificationStringBuilder.report(eventName, properties)
        }
    }
}
