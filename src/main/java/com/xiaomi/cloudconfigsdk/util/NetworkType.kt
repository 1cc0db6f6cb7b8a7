package com.xiaomi.cloudconfigsdk.util

/**
 * <pre>
 *     desc   : 网络类型
 * </pre>
 */
enum class NetworkType {
    /**
     * Also covers an active network that has none of the other transports.
     */
    NOT_CONNECT,
    DATA,
    WIFI,
    BLUETOOTH,
    ETHERNET
}
