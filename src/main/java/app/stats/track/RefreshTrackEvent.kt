/*
 * Track event that sets its tip only when onRefresh runs.
 */
package app.stats.track

class RefreshTrackEvent : TrackEvent() {

    override fun onRefresh() {
        putTip("603.3.0.1.22454")
    }

    companion object {
        const val defaultCode = 0
    }
}
