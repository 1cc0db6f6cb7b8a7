package track.shelf

import app.track.PickerTrackParams

/**
 * 货架空视图埋点
 *
 */
class ShelfEmptyTrack : PickerTrackParams()
