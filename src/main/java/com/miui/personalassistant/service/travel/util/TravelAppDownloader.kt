package com.miui.personalassistant.service.travel.util

import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.service.travel.util.bind.AppDownloadHelper
import com.miui.personalassistant.travelservice.item.AppDownloadCallback

/**
 * 出行应用下载操作
 */
class TravelAppDownloader(
    activity: TravelListActivity,
    appDownloadHelper: AppDownloadHelper
) : TravelBindBase(activity, appDownloadHelper), AppDownloadCallback {
    /**
     * Asks appDownloadHelper for the given package (waiting for the download, no minimum version)
     * and passes its result straight back.
     */
    override suspend fun onDownloadApp(packageName: String): Boolean {
        return appDownloadHelper.checkOrDownload(activity, packageName)
    }

}
