/*
 * Result-tracking params that stamp a fixed tip value as soon as one is constructed.
 */
package picker.track2

class ComponentRemoveTrack : PageOpenResultTrack() {
    init {
        putTip("603.30.0.1.23750")
    }
}
