/*
 * Navigation track that only supplies its own exposure and click tips.
 */
package app.picker.track

/**
 * 应用分类、个人分类跟踪模型
 */
class NavPrimaryTrack : BaseNavTrack() {

    override fun onExposureTrack() {
        putTip("603.22.1.1.20055")
    }

    override fun onClickTrack() {
        putTip("603.22.1.1.20059")
    }
}
