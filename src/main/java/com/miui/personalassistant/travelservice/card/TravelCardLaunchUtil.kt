package com.miui.personalassistant.travelservice.card

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object TravelCardLaunchUtil {

    /**
     * Opens url when the ticket app is installed and webUrl otherwise. Both are trimmed before
     * parsing.
     */
    @JvmStatic
    fun launchTravelPage(
        context: Context,
        url: String,
        webUrl: String
    ) {
        // getPackageInfo throws when the package is absent. The catch turns that into false, so
        // webUrl is used.
        val isTicketAppInstalled = try {
            context.packageManager.getPackageInfo("com.MobileTicket", 0) != null
        } catch (e: Exception) {
            Log.e("Travel.TravelDeviceUtil", "isPackageInstalled err", e)
            false
        }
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
        // Any failure, including no activity to handle the URI, is logged and never reaches the
        // caller.
        try {
            Log.d(TAG, "TrainPage: uri=$uri")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // NEW_TASK lets this start from a non-Activity context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                addCategory(Intent.CATEGORY_BROWSABLE)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "launchTrainPage: error!", e)
        }
    }

    private const val TAG = "TravelCardLaunchUtil"
}
