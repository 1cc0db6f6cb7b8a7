/*
 * Picks click and exposure tip ids by type, and its Factory adds source and open-way parameters
 * for type 1.
 */
package tracking

import app.track.PageTrackParams

/**
 * 按 type 上报点击、曝光埋点
 */
class PickerClassicTrack(private val type: Int) : PageTrackParams() {

    override fun onClickTrack() {
        // Only types 1, 4 and 7 put a click tip, and exposure covers only 1 and 4, so other types
        // report nothing.
        when (type) {
            1 -> putTip("603.3.5.1.13945")
            4 -> putTip("603.22.4.1.20063")
            7 -> putTip("603.26.3.1.22470")
        }
    }

    override fun onExposureTrack() {
        when (type) {
            1 -> putTip("603.3.4.1.13938")
            4 -> putTip("603.22.4.1.20058")
        }
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }

    object Factory {

        /**
         * pageOpenWay 不为空且 type 为 1 时附加来源与打开方式参数
         */
        @JvmStatic
        fun create(pageOpenWay: Int?, type: Int): PickerClassicTrack {
            val track = PickerClassicTrack(type)
            // create(null, 1) and create(2, 4) both return a track without these extra parameters.
            if (pageOpenWay != null && type == 1) {
                track.putTrackParam("picker_classic_component_source", "首页无网兜底")
                track.putPageOpenWay(pageOpenWay)
            }
            return track
        }
    }
}
