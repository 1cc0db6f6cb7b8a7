/*
 * Only click tracking is overridden, putting a single fixed tip id.
 */
package tracking

import app.track.PageTrackParams

class PayClickTrack : PageTrackParams() {

    override fun onClickTrack() {
        putTip("603.7.3.1.13944")
    }
}
