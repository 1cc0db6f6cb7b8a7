/*
 * A suspending TravelLauncher extension that awaits the downloader's onDownloadApp for a fixed
 * package. If that returns false, it stops with an error log. Otherwise it opens nativeDeeplink as
 * an ACTION_VIEW intent and logs whether starting it succeeded.
 */
package com.miui.personalassistant.travelservice.item

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.miui.miuiwidget.servicedelivery.view.LogUtil

/**
 * 确保 norsabex 应用已下载，成功后打开其详情页
 */
internal suspend fun TravelLauncher.checkUmeLaunch(
    downloadDelegate: TransCloudArrowDownloader,
    context: Context,
    nativeDeeplink: String
) {
    val isCrgtDownloaded = downloadDelegate.onDownloadApp("com.norsabex.android.msky.app")
    if (!isCrgtDownloaded) {
        Log.e("Travel.TravelLauncher", "checkUmeLaunch ume failed")
        return
    }

    Log.i("Travel.TravelLauncher", "checkUmeLaunch ume success, start launch ume detail.")

    val ret = try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(nativeDeeplink))
        // Android requires this flag when startActivity is called from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        true
    } catch (e: Exception) {
        Log.e("Travel.TravelLaunchUtil", "openCpPartPage err", e)
        false
    }
    LogUtil.logBoolean("launchUmeDetail result:  ", "Travel.TravelLauncher", ret)
}
