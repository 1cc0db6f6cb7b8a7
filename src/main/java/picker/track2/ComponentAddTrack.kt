/*
 * Result-tracking params that stamp a fixed tip value as soon as one is constructed.
 */
package picker.track2

// 603.25.0.1.22458
class ComponentAddTrack : PageOpenResultTrack() {
    init {
        putTip("603.25.0.1.22458")
    }
}
