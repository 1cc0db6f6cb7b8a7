/*
 * TrackEvent that sets one fixed tip as soon as it is constructed.
 */
package app.stats.track

class TrackEventVariantQ : TrackEvent() {
    init {
        putTip("603.21.1.1.19505")
    }
}
