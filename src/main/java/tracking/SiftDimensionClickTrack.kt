/*
 * Reports a click with a fixed tip id; no exposure tip is set.
 */
package tracking

import app.track.PageTrackParams

class SiftDimensionClickTrack : PageTrackParams() {

    override fun onClickTrack() {
        putTip("603.7.4.1.22465")
    }
}
