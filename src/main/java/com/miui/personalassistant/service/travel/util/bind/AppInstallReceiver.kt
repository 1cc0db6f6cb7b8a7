/*
 * Listens for package-added broadcasts and calls callback.onInstalled only when the added package
 * equals targetPackageName. Other actions are dropped silently, and other packages are logged and
 * dropped.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.widget.download.CardRelationSourceDownloadManager

/**
 * 监听目标应用安装完成
 */
class AppInstallReceiver(
    private val targetPackageName: String,
    private val callback: AppInstallCallback
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?)
    {
        if (Intent.ACTION_PACKAGE_ADDED != intent?.action)
        {
            return
        }
        // CardRelationSourceDownloadManager reads the package name from the broadcast intent; a
        // null result simply fails the match below.
        val packageName = CardRelationSourceDownloadManager.getPackageName(intent)
        if (packageName != targetPackageName)
        {
            Log.w(
                "Travel.AppDownloadHelper",
                "PackageInstallReceiver.onReceive skipped: packageName not matched. package is $packageName"
            )
            return
        }
        callback.onInstalled()
    }
}
