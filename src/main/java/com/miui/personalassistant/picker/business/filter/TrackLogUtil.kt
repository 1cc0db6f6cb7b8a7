package com.miui.personalassistant.picker.business.filter

import com.miui.personalassistant.utils.PALog

/**
 * Debug log of a tracking event before it is reported: the caller's message start, then the
 * number of params, the separator and the params themselves, under the caller's tag.
 */
object TrackLogUtil {
    @JvmStatic
    fun logParams(sized: Map<*, *>?, message: StringBuilder, separator: String, params: Any?, tag: String) {
        message.append(sized?.size ?: 0).append(separator).append(params)
        PALog.d(tag, message.toString())
    }

    @JvmStatic
    fun logSizeAndParams(sized: Map<*, *>?, message: StringBuilder, separator: String, params: Any?, tag: String) {
        logParams(sized, message, separator, params, tag)
    }
}
