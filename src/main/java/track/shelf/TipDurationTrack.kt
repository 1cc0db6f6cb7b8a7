/*
 * Reports how long the picker tip stayed open, measured from the start time TipOpenTrack stores in
 * PickerSession.
 */
package track.shelf

import app.track.PickerTrackParams
import track.state.PickerSession

/**
 * The type Tip duration track.
 */
class TipDurationTrack : PickerTrackParams() {

    init {

        putTip("603.0.0.0.14018")

        val duration = System.currentTimeMillis() - PickerSession.startTime
        // The start time is cleared after it is read.
        PickerSession.startTime = 0

        putTrackParam("duration", duration)
    }
}
