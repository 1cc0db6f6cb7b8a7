/*
 * Supplies fixed tip ids for one click report and one exposure report through
 * PageTrackParams.putTip.
 */
package tracking

import app.track.PageTrackParams

class ExposureClickTrack : PageTrackParams() {

    override fun onClickTrack() {
        putTip("603.3.0.1.22455")
    }

    override fun onExposureTrack() {
        putTip("603.3.0.1.22456")
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
