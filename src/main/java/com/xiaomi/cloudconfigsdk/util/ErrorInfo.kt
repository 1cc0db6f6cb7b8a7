package com.xiaomi.cloudconfigsdk.util

/**
 * <pre>
 *     desc   : 错误描述类
 * </pre>
 */
data class ErrorInfo(
    var msg: String = ""
)
