package com.miui.personalassistant.service.servicedelivery.repository

import android.net.Uri

import com.miui.miuiwidget.servicedelivery.model.AppItem

/**
 * 列表项的图像转换器
 */
internal class AppItemTransformer(
        var appItem: AppItem
) : IImageDownload {

    /**
     * Keeps the saved icon's Uri on the item as a string; type is not used.
     */
    override fun onDownloadFinish(type: Int, uri: Uri) {
        appItem.localIconPath = uri.toString()
    }

}
