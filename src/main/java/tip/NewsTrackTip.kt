/*
 * Tracking parameters that put one fixed tip code whenever a click is tracked.
 */
package tip

import app.track.PageTrackParams

class NewsTrackTip : PageTrackParams() {
    override fun onClickTrack() {
        putTip("603.27.1.1.22474")
    }

    companion object {
        const val zeroValue = 0
    }
}
