/*
 * Click-only track putting one fixed tip id, plus a DEFAULT_TYPE constant of 0.
 */
package tracking

import app.track.PageTrackParams

class SizeSiftClickTrack : PageTrackParams() {

    override fun onClickTrack() {
        putTip("603.27.1.1.22474")
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }
}
