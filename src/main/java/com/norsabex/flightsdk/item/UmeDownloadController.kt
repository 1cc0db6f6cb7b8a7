package com.norsabex.flightsdk.item

/**
 * 下载功能，用以下载并开启应用
 */
interface UmeDownloadController {
    /**
     * 判断是否开始下载
     */
    val isDownloadStarted: Boolean

    /**
     * 下载应用，并打开
     */
    suspend fun onDownloadApp(jumpUrl: String): Boolean
}
