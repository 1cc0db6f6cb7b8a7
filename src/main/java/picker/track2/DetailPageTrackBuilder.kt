package picker.track2

// 603.6.0.1.13587: the detail page opened (or failed to)
class DetailPageTrackBuilder : PageOpenResultTrack() {
    init {
        putTip("603.6.0.1.13587")
    }
}
