/*
 * Constructing one records the picker start time and stamps a fixed tip.
 */
package picker.track2

import app.picker.session.PickerStats

// 603.3.0.1.13612
class PageStartTrack : PageOpenResultTrack() {
    init {
        PickerStats.startTime = System.currentTimeMillis()
        putTip("603.3.0.1.13612")
    }
}
