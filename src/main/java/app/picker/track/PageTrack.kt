/*
 * Chooses a tip string by page type for each event kind and passes it to putTip. Exposure, click
 * and drag each switch on the pageType given at construction, page types 2 and 17 always share a
 * tip, and a page type with no branch sets no tip for that event. Receive events use one tip
 * whatever the page type.
 */
package app.picker.track

import picker.track2.ComponentTrack

/**
 * Track object that reports the tip of click, drag, exposure and receive events by page type
 */
open class PageTrack(private val pageType: Int): ComponentTrack() {
    /**
     * Page type 11 has an exposure tip but no click or drag tip.
     */
    override fun onExposureTrack() {
        when(pageType){
            1->{
                putTip("603.3.3.1.13655")
            }
            2, 17->{
                putTip("603.21.3.1.19507")
            }
            14->{
                putTip("603.33.2.1.29138")
            }
            16->{
                putTip("603.41.1.1.53151")
            }
            8 -> {
                putTip("603.7.1.1.13940")
            }
            9 -> {
                putTip("603.27.2.1.22476")
            }
            10 -> {
                putTip("603.21.7.1.23409")
            }
            11 -> {
                putTip("603.1.23.1.23418")
            }
        }
    }

    override fun onClickTrack() {
        when(pageType){
            1->{
                putTip("603.3.3.1.13642")
            }
            2, 17->{
                putTip("603.21.3.1.19513")
            }
            14->{
                putTip("603.33.2.1.29139")
            }
            16->{
                putTip("603.41.1.1.53153")
            }
            8 -> {
                putTip("603.7.1.1.13941")
            }
            9 -> {
                putTip("603.27.2.1.22477")
            }
            10 -> {
                putTip("603.21.7.1.23411")
            }
        }
    }

    /**
     * Drag covers fewer page types than exposure: 10, 11 and 14 set no tip here.
     */
    override fun onDragTrack() {
        when(pageType){
            1->{
                putTip("603.3.3.1.15491")
            }
            2, 17->{
                putTip("603.21.3.1.19512")
            }
            8->{
                putTip("603.7.1.1.22968")
            }
            9 -> {
                putTip("603.27.2.1.22478")
            }
            16 -> {
                putTip("603.41.1.1.53154")
            }
        }
    }

    /**
     * The same tip is used for every page type, including unknown ones.
     */
    override fun onReceiveTrack() {
        putTip("603.7.0.1.17719")
    }
}
