package track.shelf

import app.track.PickerTrackParams
import track.state.PickerSession

/**
 * The type Shelf status track.
 */
abstract class ShelfStatusTrack : PickerTrackParams() {

    /**
     * Runs at construction of every subclass, so the position label reflects tipSource then; only
     * source 9 gets the first label.
     */
    init {
        putTrackParam("shelved_status_position", if (PickerSession.tipSource == 9) "负一屏" else "桌面")
    }

    /**
     * The type Shelf home track.
     */
    class ShelfHomeTrack : ShelfStatusTrack()

    /**
     * The type Shelf widget track.
     */
    class ShelfWidgetTrack : ShelfStatusTrack()

    /**
     * The type Shelf other track.
     */
    class ShelfOtherTrack : ShelfStatusTrack()

}
