/*
 * Marks the picker tip as opened and stores the current time in PickerSession for TipDurationTrack
 * to measure against.
 */
package track.shelf

import app.track.PickerTrackParams
import track.state.PickerSession

/**
 * The type Tip open track.
 *
 */
class TipOpenTrack : PickerTrackParams() {

    init {

        putTip("603.0.0.0.14017")

        val sessionId = PickerSession.sessionId

        PickerSession.startTime = System.currentTimeMillis()
    }

}
