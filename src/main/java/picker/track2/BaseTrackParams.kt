/*
 * Attaches one fixed tip value to each click, edit, drag, exposure and purchase event; the
 * handlers are final, so subclasses cannot change these values.
 */
package picker.track2

open class BaseTrackParams : ComponentTrack() {

    final override fun onClickTrack() {
        putTip("603.6.1.1.14923")
    }

    final override fun onEditTrack() {
        putTip("603.6.1.1.14920")
    }

    final override fun onDragTrack() {
        putTip("603.6.1.1.14921")
    }

    final override fun onExposureTrack() {
        putTip("603.6.1.1.14922")
    }

    final override fun onBuySuccess() {
        putTip("603.6.1.1.24638")
    }
}
