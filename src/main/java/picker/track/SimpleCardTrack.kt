/*
 * Tracking record that only sets fixed tip ids for exposure and click, adding no params itself.
 */
package picker.track

/**
 * 组件上报Bean
 *      简易卡片轨道
 *
 */
class SimpleCardTrack : AppPackageTrack() {

    /**
     * 模块/组件曝光
     */
    override fun onExposureTrack() {
        putTip("603.26.4.1.22471")
    }

    /**
     * 组件点击
     */
    override fun onClickTrack() {
        putTip("603.26.4.1.22472")
    }

}
