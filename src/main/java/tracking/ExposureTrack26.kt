/*
 * Puts one fixed tip id on click tracking and another on exposure tracking.
 */
package tracking

import app.track.PageTrackParams

class ExposureTrack26 : PageTrackParams() {

    override fun onClickTrack() {
        putTip("603.26.5.1.53157")
    }

    override fun onExposureTrack() {
        putTip("603.26.5.1.53156")
    }
}
