/*
 * TrackEvent that sets one fixed tip as soon as it is constructed.
 */
package app.stats.track

class TrackEventVariantN : TrackEvent() {
    init {
        putTip("603.7.0.1.13579")
    }
}
