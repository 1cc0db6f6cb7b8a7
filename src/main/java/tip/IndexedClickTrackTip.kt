/*
 * Click tracking whose tip code depends on type: 0 and 1 each have their own code, and any other
 * type puts no tip.
 */
package tip

import app.track.PageTrackParams

class IndexedClickTrackTip(@JvmField val type: Int) : PageTrackParams() {
    override fun onClickTrack() {
        when (type) {
            0 -> {
                putTip("603.3.16.1.22452")
            }
            1 -> {
                putTip("603.3.17.1.22453")
            }
        }
    }
}
