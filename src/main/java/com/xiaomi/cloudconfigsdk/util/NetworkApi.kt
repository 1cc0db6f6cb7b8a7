package com.xiaomi.cloudconfigsdk.util

/**
 * <pre>
 *     desc   : 网络相关操作类
 * </pre>
 */
interface NetworkApi {

    /**
     * Reports the current connection kind, or NOT_CONNECT when nothing usable is active.
     */
    fun getNetworkType() : NetworkType

}
