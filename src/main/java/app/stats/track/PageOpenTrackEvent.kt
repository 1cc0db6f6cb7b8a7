/*
 * On construction, stores the current time in Md5Coder.startMillis, then sets the tip.
 */
package app.stats.track

import track.state.Md5Coder

class PageOpenTrackEvent : TrackEvent() {
    init {
        Md5Coder.startMillis = System.currentTimeMillis()
        putTip("603.3.0.1.13612")
    }
}
