/*
 * Click tracking that shares one tip code for types 1 and 4, uses another for type 7, and puts
 * nothing for any other type.
 */
package tip

import app.track.PageTrackParams

class SourceClickTrackTip(@JvmField val type: Int) : PageTrackParams() {
    override fun onClickTrack() {
        when (type) {
            1, 4 -> {
                putTip("603.3.5.1.13945")
            }
            7 -> {
                putTip("603.26.1.1.22467")
            }
        }
    }
}
