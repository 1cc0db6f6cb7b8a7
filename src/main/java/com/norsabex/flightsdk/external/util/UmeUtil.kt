/*
 * Helpers for building an airport label, packing and unpacking notification request codes, mapping
 * weather text to integer codes, and opening or detecting the Ume app. The object keeps no state
 * beyond a log tag, so its methods can be called in any order.
 */
package com.norsabex.flightsdk.external.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

internal object UmeUtil {
    private const val TAG = "UmeSDK_UmeUtil"

    /**
     * Null parts count as empty, so two nulls give an empty string; the suffix is stripped
     * wherever it occurs in the airport name before the terminal is appended.
     */
    fun generateAirportTerminal(airportName: String?, terminal: String?): String{
        val safeAirportName = airportName ?: ""
        val safeTerminal = terminal ?: ""
        return safeAirportName.replace("机场", "").plus(safeTerminal)
    }

    // Tens digit and above hold the notification type, the ones digit holds the index.
    fun generateUniqueRequestCode(index: Int, notificationType: Int): Int {
        // The index must stay within 0..9 for the pair to round-trip: type 3 with index 2 gives
        // 32, and getClickAreaCode(32) returns 2.
        return notificationType * 10 + index
    }

    fun getClickAreaCode(requestCode: Int): Int {
        return requestCode % 10
    }

    /**
     * Only exact string matches count; null or any unlisted text is logged and falls back to 0, a
     * code that several listed entries also return.
     */
    fun convertWeather(weather:String?): Int {
        return when (weather) {
            "弱阵型降水" -> 7
            "强阵型降水" -> 4
            "附近有雷暴" -> 4
            "晴" -> 0
            "沙" -> 0
            "烟" -> 53
            "雨" -> 301
            "雾" -> 57
            "霭" -> 53
            "飑" -> 0
            "冰粒" -> 26
            "冰雹" -> 301
            "冻雾" -> 1
            "多云" -> 1
            "大雨" -> 9
            "大雪" -> 27
            "少云" -> 2
            "尘暴" -> 29
            "小雨" -> 7
            "小雪" -> 26
            "弱雨" -> 7
            "弱雪" -> 26
            "强雨" -> 10
            "沙暴" -> 30
            "浮尘" -> 0
            "轻雾" -> 18
            "雷暴" -> 4
            "小冰粒" -> 26
            "小冰雹" -> 301
            "小米雪" -> 26
            "弱冻雨" -> 19
            "弱冻雾" -> 2
            "强沙暴" -> 31
            "弱雷暴" -> 4
            "强雷暴" -> 4
            "毛毛雨" -> 7
            "雷阵雨" -> 4
            "大毛毛雨" -> 301
            "小毛毛雨" -> 7
            "弱小冰雹" -> 301
            "阵型降水" -> 3
            "附近有阵型降水" -> 4
            "弱冻毛毛雨" -> 19
            else -> {
                Log.w(TAG, "convertWeather: ${weather}", )
                0
            }
        }
    }

    fun launchUmePage(context: Context, primaryDeepLink: String?, fallbackUrl: String? = null) {
        // A non-null but empty deep link still wins over the fallback and then takes the early
        // return below.
        val targetUrl = primaryDeepLink ?: fallbackUrl
        if (targetUrl.isNullOrEmpty()) {
            Log.w(TAG, "launchUmePage: empty", )
            return
        }

        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).apply {
                // Needed because the context may not be an Activity; the assignment replaces any
                // other flags.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // A failure such as no app handling the URI is logged and swallowed, so callers get no
            // signal.
            Log.e(TAG, "launchUmePage: ", e)
        }
    }

    fun isUmeInstalled(context: Context): Boolean {
        return try {
            // The lookup throws when the package is absent, and the catch turns that into false.
            context.packageManager.getPackageInfo("com.norsabex.android.msky.app", 0) != null
        } catch (e: Exception) {
            false
        }
    }
}
