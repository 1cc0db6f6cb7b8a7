/*
 * Click track whose tip id depends on type: 0 and 1 each have one, and any other type puts no tip.
 */
package tracking

import app.track.PageTrackParams

/**
 * 按 type 上报切换点击埋点
 */
class SwitchTypeTrack(private val type: Int) : PageTrackParams() {

    override fun onClickTrack() {
        when (type) {
            0 -> putTip("603.3.16.1.22452")
            1 -> putTip("603.3.19.1.53149")
        }
    }
}
