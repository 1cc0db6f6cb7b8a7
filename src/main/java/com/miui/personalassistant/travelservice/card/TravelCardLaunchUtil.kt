/*
 * Opens travel pages through ACTION_VIEW intents. launchTravelPage picks the app link or the web
 * link depending on whether the "com.MobileTicket" package is installed, and launchFlightPage
 * waits on the package helper in a main-thread coroutine before opening its deep link. Both end in
 * launchTrainPage, which logs any failure to start an activity rather than throwing.
 */
package com.miui.personalassistant.travelservice.card

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TravelCardLaunchUtil {

    @JvmStatic
    fun launchTravelPage(
        context: Context,
        url: String,
        webUrl: String
    ) {
        // getPackageInfo throws when the package is absent; that, like any other exception, counts
        // as not installed.
        val isTicketAppInstalled = try {
            context.packageManager.getPackageInfo("com.MobileTicket", 0) != null
        } catch (e: Exception) {
            Log.e("Travel.TravelDeviceUtil", "isPackageInstalled err", e)
            false
        }
        // Both URLs are trimmed before parsing, so surrounding whitespace from config does not
        // reach the Uri.
        if (isTicketAppInstalled) {
            launchTrainPage(
                context,
                Uri.parse(url.trim())
            )
        } else {
            launchTrainPage(
                context,
                Uri.parse(webUrl.trim())
            )
        }
    }

    @JvmStatic
    fun launchTrainPage(context: Context, uri: Uri) {
        try {
            Log.d(TAG, "TrainPage: uri=$uri")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity,
                // otherwise startActivity throws.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addCategory(Intent.CATEGORY_BROWSABLE)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "launchTrainPage: error!", e)
        }
    }

    /**
     * Opens a page of the flight app by its deep link once the helper reports the app installed
     * (downloading it first when missing); nothing happens for an empty link or a failed download.
     */
    @JvmStatic
    fun launchFlightPage(packageHelper: TravelPackageHelper, context: Context, deeplink: String?) {
        if (deeplink.isNullOrEmpty()) {
            Log.w(TAG, "launchFlightPage: deeplink is empty")
            return
        }
        // Work runs on the main dispatcher in GlobalScope, so it is not cancelled with any screen
        // and startActivity runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            if (packageHelper.startAppDownload()) {
                launchTrainPage(context, Uri.parse(deeplink.trim()))
            } else {
                Log.w(TAG, "launchFlightPage: flight app is not installed")
            }
        }
    }

    private const val TAG = "TravelCardLaunchUtil"
}
