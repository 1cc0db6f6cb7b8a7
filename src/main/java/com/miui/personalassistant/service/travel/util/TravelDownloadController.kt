/*
 * Implements UmeDownloadController by passing both calls to the AppDownloadHelper and activity
 * inherited from TravelBindBase.
 */
package com.miui.personalassistant.service.travel.util

import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.service.travel.util.bind.AppDownloadHelper
import com.norsabex.flightsdk.external.util.UmeDownloadController

class TravelDownloadController(
    activity: TravelListActivity,
    appDownloadHelper: AppDownloadHelper
) : TravelBindBase(activity, appDownloadHelper), UmeDownloadController {

    /**
     * Suspends until checkOrDownload finishes for the given package, and returns its Boolean
     * result unchanged.
     */
    override suspend fun onDownloadApp(appPackageName: String): Boolean {
        return appDownloadHelper.checkOrDownload(activity, appPackageName)
    }

    override fun isDownloadStarted(): Boolean {
        return appDownloadHelper.isDownloadStarted()
    }
}
