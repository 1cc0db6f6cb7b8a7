/*
 * TrackEvent that sets one fixed tip as soon as it is constructed.
 */
package app.stats.track

class TrackEventVariantJ : TrackEvent() {
    init {
        putTip("603.21.2.1.19514")
    }
}
