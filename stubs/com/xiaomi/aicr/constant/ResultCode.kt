package com.xiaomi.aicr.constant

/**
 * Stand-in for the AI engine's result codes: the code its core service answers with and a short
 * message for the log. Only the codes the app reads are here.
 */
enum class ResultCode(val code: Int, val msg: String) {
    RESULT_OK(0, "ok"),
    RESULT_UNKNOWN_ERROR(-1, "unknown error"),
    RESULT_SERVICE_CONNECT_FAILED(-2, "service connect failed"),
}
