/*
 * Base for page tracking events that report how a page open turned out, through result code,
 * message and status parameters; a shared map pairs known codes with Chinese messages.
 */
package picker.track2

import app.track.PageTrackParams

// 页面打开-结果
open class PageOpenResultTrack : PageTrackParams() {

    companion object {
        @JvmField
        val resultMessages = mapOf(
            200 to "请求成功",
            -1 to "请求失败",
            32007 to "应用此版本没有小部件"
        )
    }

    /**
     * The message is not derived from the code here, so callers set it separately.
     */
    fun setResultCode(resultCode: Int) {
        putTrackParam("page_open_result_code", resultCode)
    }

    fun setResultMessage(resultMessage: String?) {
        putTrackParam("page_open_result_message", resultMessage)
    }

    fun setResultStatus(resultStatus: String?) {
        putTrackParam("page_open_result_status", resultStatus)
    }
}
