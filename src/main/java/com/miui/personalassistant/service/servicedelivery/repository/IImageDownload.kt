package com.miui.personalassistant.service.servicedelivery.repository

import android.net.Uri

/**
 * 图片下载完毕后回调接口
 */
interface IImageDownload {
    /**
     * Called for each finished image with its type and local Uri.
     */
    fun onDownloadFinish(type: Int, uri: Uri)
}
