/*
 * Suspending callback that asks for an app download by package name and returns a Boolean.
 */
package com.miui.personalassistant.travelservice.item

/**
 * APP下载回调
 */
interface AppDownloadCallback {

    suspend fun onDownloadApp(packageName: String): Boolean
}
