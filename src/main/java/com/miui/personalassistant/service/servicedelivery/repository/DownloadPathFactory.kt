package com.miui.personalassistant.service.servicedelivery.repository

/**
 * Maps a download URL to the local path where that file is saved.
 */
interface DownloadPathFactory {
    /**
     * @param url 下载地址
     * @return 下载文件的本地保存路径
     */
    fun createDownloadPath(url: String): String
}
