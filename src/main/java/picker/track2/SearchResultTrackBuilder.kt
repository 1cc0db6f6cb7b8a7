package picker.track2

// 603.7.0.1.13579: a search on the search result page, with its result
class SearchResultTrackBuilder : PageOpenResultTrack() {
    init {
        putTip("603.7.0.1.13579")
    }
}
