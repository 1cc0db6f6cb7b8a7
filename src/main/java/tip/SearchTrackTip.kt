/*
 * Tracking parameters with one fixed tip code for exposure and a different one for click.
 */
package tip

import app.track.PageTrackParams

class SearchTrackTip : PageTrackParams() {
    override fun onExposureTrack() {
        putTip("603.3.0.1.22456")
    }

    override fun onClickTrack() {
        putTip("603.3.0.1.22455")
    }

    companion object {
        const val zeroValue = 0
    }
}
