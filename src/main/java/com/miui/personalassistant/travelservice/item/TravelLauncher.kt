/*
 * Top-level suspend helpers for travel items. The first asks a TravelAppDownloader to get an app,
 * then opens a deeplink. The other two look up bind info in the list from TravelCenter.authority
 * and pass it to TravelItemGlobals.umeAuthorizeDelegate. A failed download, missing bind info or
 * an error starting the activity is logged, not thrown. A missing delegate skips binding without a
 * log.
 */
package com.miui.personalassistant.travelservice.item

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.miui.personalassistant.service.travel.util.TravelAppDownloader
import com.miui.personalassistant.travelservice.TravelCenter

@Suppress("PropertyName")
private val TAG = "Travel.TravelLauncher"

internal suspend fun checkUmeLaunch(
    downloadDelegate: TravelAppDownloader,
    context: Context,
    nativeDeeplink: String
) {
    // Only an explicit true result goes on to launch; any other result logs a failure and opens
    // nothing.
    if (downloadDelegate.onDownloadApp("com.norsabex.android.msky.app") == true) {
        Log.i(TAG, "checkUmeLaunch ume success, start launch ume detail.")
        val result = try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(nativeDeeplink))
            // NEW_TASK is needed because context may not be an Activity; starting an activity from
            // a non-Activity context without it throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            Log.e("Travel.TravelLaunchUtil", "openCpPartPage err", e)
            false
        }
        Log.i(
            TAG, "launchUmeDetail result:  $result"
        )
    } else Log.e(TAG, "checkUmeLaunch ume failed")
}

internal suspend fun startUmeAuthorize(cpBindUtil: TravelCpBindUtil) {
    Log.i(TAG, "startUmeAuthorize.launch -> getCpBindInfo")
    // Null entries are dropped before findCpBindInfo searches the list by its key.
    val airLineInfo = TravelCenter.authority.getTravelCpInfoList(false).filterNotNull()
    val cpBindInfo = cpBindUtil.findCpBindInfo(airLineInfo, "norsabex")
    if (cpBindInfo == null) {
        Log.e(TAG, "startUmeAuthorize failed: cpBindInfo = null")
        return
    }
    // The norsabex bind needs a non-empty clientKey, which the 12306 path does not check.
    if (cpBindInfo.clientKey.isNullOrEmpty()) {
        Log.e(TAG, "startUmeAuthorize failed: umeAppId is empty")
        return
    }
    Log.i(TAG, "startUmeAuthorize.launch -> start bind")
    // If no delegate is registered, binding is skipped silently even though every earlier check
    // passed.
    TravelItemGlobals.umeAuthorizeDelegate?.let { delegate ->
        Log.i("travelService_TravelListCpBindImpl", "onBindCpUme")
        // Binding uses the delegate's own activity, the found bind info and a fixed return URI
        // string.
        delegate.bindUme(
            delegate.activity,
            cpBindInfo,
            "pa://travel/list?schemedata="
        )
    }
}

/**
 * Same lookup as startUmeAuthorize, but without the clientKey check; it calls bindCrgt, which
 * takes no return URI.
 */
internal suspend fun startCrgtAuthorize(cpBindUtil: TravelCpBindUtil) {
    Log.i(TAG, "startCrgtAuthorize -> getCpBindInfo")
    val airLineInfo = TravelCenter.authority.getTravelCpInfoList(false).filterNotNull()
    val cpBindInfo = cpBindUtil.findCpBindInfo(airLineInfo, "12306")
    if (cpBindInfo == null) {
        Log.e(TAG, "startCrgtAuthorize failed: cpBindInfo = null")
        return
    }
    Log.i(TAG, "startCrgtAuthorize -> start bind")
    TravelItemGlobals.umeAuthorizeDelegate?.let { delegate ->
        Log.i("travelService_TravelListCpBindImpl", "onBindCpCrgt")
        delegate.bindCrgt(
            delegate.activity,
            cpBindInfo
        )
    }
}
