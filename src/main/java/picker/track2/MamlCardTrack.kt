/*
 * Picks the event tip from trackType. Click and exposure have separate tips for types 1 and 6 and
 * none for other types. Drag uses one tip for every type. All three overrides are final.
 */
package picker.track2

open class MamlCardTrack(val trackType: Int) : ComponentTrack() {

    final override fun onClickTrack() {
        when (trackType) {
            1 -> putTip("603.3.14.1.19501")
            6 -> putTip("603.25.2.1.22462")
        }
    }

    final override fun onDragTrack() {
        putTip("603.25.2.1.22463")
    }

    final override fun onExposureTrack() {
        when (trackType) {
            1 -> putTip("603.3.14.1.19500")
            6 -> putTip("603.25.2.1.22461")
        }
    }
}
