/*
 * Tracking parameters that put one fixed tip code whenever a click is tracked.
 */
package tip

import app.track.PageTrackParams

class CardTrackTip : PageTrackParams() {
    override fun onClickTrack() {
        putTip("603.7.3.1.13944")
    }
}
