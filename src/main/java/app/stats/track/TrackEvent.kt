/*
 * Base track event that records the page open result code, status and message as track parameters.
 * It also holds a message table keyed by result codes 200, -1 and 32007.
 */
package app.stats.track

import app.track.PageTrackParams

open class TrackEvent : PageTrackParams() {

    companion object {
        val codeMessages = mapOf(
            200 to "请求成功",
            -1 to "请求失败",
            32007 to "应用此版本没有小部件"
        )
    }

    fun setPageOpenResultCode(code: Int) {
        this.putTrackParam("page_open_result_code", code)
    }

    fun setPageOpenResultStatus(status: String?) {
        this.putTrackParam("page_open_result_status", status)
    }

    fun setPageOpenResultMessage(message: String?) {
        this.putTrackParam("page_open_result_message", message)
    }
}
