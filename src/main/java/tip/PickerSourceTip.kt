/*
 * Tracking parameters whose exposure and click tip codes depend on type; a type not listed puts no
 * tip, and type 7 is tracked only on click. Factory.create builds one, and for type 1 with a
 * non-null openWay it also records a source parameter and the page open way.
 */
package tip

import app.track.PageTrackParams

class PickerSourceTip(@JvmField val type: Int) : PageTrackParams() {
    override fun onExposureTrack() {
        when (type) {
            1 -> putTip("603.3.4.1.13938")
            4 -> putTip("603.22.4.1.20058")
        }
    }

    override fun onClickTrack() {
        when (type) {
            1 -> putTip("603.3.5.1.13945")
            4 -> putTip("603.22.4.1.20063")
            7 -> putTip("603.26.3.1.22470")
        }
    }

    object Factory {
        @JvmStatic
        fun create(openWay: Int?, type: Int): PickerSourceTip {
            val pickerSourceTip = PickerSourceTip(type)
            //首页无网兜底
            if (openWay != null && type == 1) {
                with(pickerSourceTip) {
                    putTrackParam(
                        "picker_classic_component_source",
                        "首页无网兜底"
                    )
                    putPageOpenWay(openWay)
                }
            }
            return pickerSourceTip
        }
    }

    companion object {
        const val defaultType = 0
    }
}
