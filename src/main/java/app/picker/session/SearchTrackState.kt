package app.picker.session

/**
 * The search that the picker's search pages are showing, shared with the trackers that tag their
 * events with it: set when a search starts, cleared when its result page goes away.
 */
object SearchTrackState {
    var searchId: String = ""
    var searchType: Int = 0
    var searchKeyword: String? = ""
}
