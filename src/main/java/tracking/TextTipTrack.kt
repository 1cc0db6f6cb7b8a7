/*
 * Puts the caller's tip once at construction instead of inside a click or exposure callback.
 */
package tracking

import app.track.PageTrackParams

class TextTipTrack(tip: String) : PageTrackParams() {
    init {
        putTip(tip)
    }
}
