package app.picker.session

import com.miui.personalassistant.picker.core.bean.Card

/**
 * Where the detail page was opened from, shared with the tracker that reports its opening: the
 * intent parser records the source card and the open-way code, PickerTracker.trackDetailPageOpen
 * reads them. resultCode is the code a failed opening reports (-1: the request failed).
 */
object PickerTrackState {
    var card: Card = Card()
    var openWay: Int = -1
    var resultCode: Int = -1
}
