/*
 * Track event whose tip is fixed once, in its constructor.
 */
package app.stats.track

class ItemExposeTrackEvent  : TrackEvent() {
    init {
        putTip("603.6.0.1.13587")
    }
}
