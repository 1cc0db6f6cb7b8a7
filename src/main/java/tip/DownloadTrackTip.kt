/*
 * Tracking parameters that put one fixed tip code whenever a click is tracked.
 */
package tip

import app.track.PageTrackParams

class DownloadTrackTip : PageTrackParams() {
    override fun onClickTrack() {
        putTip("603.7.4.1.22465")
    }
}
