/*
 * Click track where types 1 and 4 share one tip id, type 7 has another, and other types put none.
 */
package tracking

import app.track.PageTrackParams

/**
 * 按 type 上报点击埋点
 */
class TypeClickTrack(private val type: Int) : PageTrackParams() {

    override fun onClickTrack() {
        when (type) {
            1, 4 -> putTip("603.3.5.1.13945")
            7 -> putTip("603.26.1.1.22467")
        }
    }
}
