package com.miui.personalassistant.network.response.bean

/**
 * The envelope the app's servers answer in: {"code": 0, "message": "...", "data": ...}. Code 0
 * (ApiCode.OK) is success; data is the payload, which the response converters read into the type
 * the service method returns.
 */
class BaseHttpResponse {
    /** -1 when the answer has no code, which counts as a failure. */
    var code: Int = -1
    var message: String? = null
    var data: Any? = null

    val isSuccessful: Boolean
        get() = code == 0
}
