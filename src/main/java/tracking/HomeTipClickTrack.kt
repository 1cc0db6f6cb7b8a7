/*
 * Puts one fixed tip id when click tracking runs; exposure is not overridden.
 */
package tracking

import app.track.PageTrackParams

class HomeTipClickTrack : PageTrackParams() {
    override fun onClickTrack() {
        putTip("603.21.1.1.53155")
    }
}
