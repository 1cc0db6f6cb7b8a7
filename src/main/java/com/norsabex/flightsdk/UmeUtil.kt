/*
 * Stateless helpers for flight notifications and the companion app: weather text to integer codes,
 * link launching through a VIEW intent, airport-terminal labels, and a request-code scheme.
 * generateUniqueRequestCode and getClickAreaCode form an encode and decode pair that agree only
 * while the type is a single digit.
 */
package com.norsabex.flightsdk

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

private const val TAG = "UmeUtil"
private const val PKG_UME =  "com.norsabex.android.msky.app"

object UmeUtil {

    // ume天气映射
    fun convertWeather(w: String?) : Int{
        // Matching is exact on the whole string; any unlisted text, including null, falls through
        // to the warning log and returns 0.
        when(w){
            "弱阵型降水" -> return 7
            "强阵型降水" -> return 4
            "附近有雷暴" -> return 4
            "晴" -> return 0
            "沙" -> return 0
            "烟" -> return 53
            "雨" -> return 301
            "雾" -> return 57
            "霭" -> return 53
            "飑" -> return 0
            "冰粒" -> return 26
            "冰雹" -> return 301
            "冻雾" -> return 1
            "多云" -> return 1
            "大雨" -> return 9
            "大雪" -> return 27
            "少云" -> return 2
            "尘暴" -> return 29
            "小雨" -> return 7
            "小雪" -> return 26
            "弱雨" -> return 7
            "弱雪" -> return 26
            "强雨" -> return 10
            "沙暴" -> return 30
            "浮尘" -> return 0
            "轻雾" -> return 18
            "雷暴" -> return 4
            "小冰粒" -> return 26
            "小冰雹" -> return 301
            "小米雪" -> return 26
            "弱冻雨" -> return 19
            "弱冻雾" -> return 2
            "强沙暴" -> return 31
            "弱雷暴" -> return 4
            "强雷暴" -> return 4
            "毛毛雨" -> return 7
            "雷阵雨" -> return 4
            "大毛毛雨" -> return 301
            "小毛毛雨" -> return 7
            "弱小冰雹" -> return 301
            "阵型降水" -> return 3
            "附近有阵型降水" -> return 4
            "弱冻毛毛雨" -> return 19
        }
        Log.w(TAG, "convertWeather: $w")
        return 0
    }

    fun launchUmePage(context: Context, url: String?, defaultUrl: String? = null) {
        // An empty but non-null url falls back to defaultUrl, like a null url
        // does.
        val link = if (url.isNullOrEmpty()) defaultUrl else url
        if (link.isNullOrEmpty()) {
            Log.w(TAG, "launchUmePage: empty")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            // Needed when context is not an Activity, such as an application or service context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "launchUmePage: ", e)
        }
    }

    // 适配机场航站楼格式  "北京首都T3"
    fun generateAirportTerminal(airport: String?, terminal: String?): String {
        val aptInfo = airport?:""
        val trmInfo = terminal?:""
        // Every 机场 is stripped and null parts become empty, e.g. 北京首都机场 with T3 gives 北京首都T3.
        return "${aptInfo.replace("机场","")}${trmInfo}"
    }

    // ========== 通知唯一 id ==========
    fun generateUniqueRequestCode(type: Int, tripIdHash: Int): Int {
        // The type fills the last decimal digit, e.g. hash 123 and type 4 give 1234; type 12 with
        // hash 1 gives 22, which decodes as 2.
        return tripIdHash * 10 + type
    }

    /**
     * Kotlin % keeps the dividend's sign, so floorMod is used: hash -5 with type 2 gives -48, which decodes to 2.
     */
    fun getClickAreaCode(requestCode: Int): Int {
        return Math.floorMod(requestCode, 10)
    }

    fun isUmeInstalled(context: Context): Boolean {
        return try {
            // A missing package makes getPackageInfo throw, which the catch turns into false.
            context.packageManager.getPackageInfo(PKG_UME, 0) != null
        } catch (e: Exception) { false }
    }

}
