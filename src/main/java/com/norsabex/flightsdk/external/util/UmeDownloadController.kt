package com.norsabex.flightsdk.external.util

/**
 * @description : 下载App控制
 *
 */
interface UmeDownloadController {

    /**
     * 下载App
     *
     */
    suspend fun onDownloadApp(appPkg: String): Boolean

    /**
     * 应用商店下载控制器 正在运行 防止回弹
     */
    fun isDownloadStarted(): Boolean

}
