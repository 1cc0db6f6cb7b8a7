/*
 * Maps the page type fixed at construction to the tip id each track hook adds. Each hook checks
 * only the types it lists, and any other type adds no tip. Receive tracking adds the same tip for
 * every page type.
 */
package picker.track2

open class PageTrack(private val pageType: Int) : ComponentTrack() {

    // Tip ids depend on the page type the track was created for
    override fun onClickTrack() {
        when (pageType) {
            1 -> putTip("603.3.3.1.13642")
            2 -> putTip("603.21.3.1.19513")
            10 -> putTip("603.21.7.1.23411")
            8 -> putTip("603.7.1.1.13941")
            9 -> putTip("603.27.2.1.22477")
            14 -> putTip("603.33.2.1.29139")
        }
    }

    override fun onExposureTrack() {
        when (pageType) {
            1 -> putTip("603.3.3.1.13655")
            2 -> putTip("603.21.3.1.19507")
            10 -> putTip("603.21.7.1.23409")
            8 -> putTip("603.7.1.1.13940")
            9 -> putTip("603.27.2.1.22476")
            // Page type 11 gets a tip only on exposure.
            11 -> putTip("603.1.23.1.23418")
            14 -> putTip("603.33.2.1.29138")
        }
    }

    /**
     * Page types 10, 11 and 14 have no drag tip, so dragging on them adds none.
     */
    override fun onDragTrack() {
        when (pageType) {
            1 -> putTip("603.3.3.1.15491")
            2 -> putTip("603.21.3.1.19512")
            8 -> putTip("603.7.1.1.22968")
            9 -> putTip("603.27.2.1.22478")
        }
    }

    override fun onReceiveTrack() {
        this.putTip("603.7.0.1.17719")
    }
}
