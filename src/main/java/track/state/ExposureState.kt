/*
 * Process-wide mutable record of the last exposed tag, id and exposure count.
 */
package track.state

object ExposureState {
    // 最近曝光的卡片
    var lastExposureTag: String? = ""

    var lastExposureId: String? = null

    var exposureCount = 0
}
