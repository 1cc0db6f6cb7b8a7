/*
 * Helpers that pick the URL an advert item opens and send monitoring requests through an SDK
 * helper, OneTrack, or both. The main path is trackSDKorOneTrack, which splits monitor URLs into
 * check-prefixed ones and plain ones. Each check-prefixed URL gets two copies filled by
 * fillMonitorUrl, and trackingStrategy decides which lists go to
 * AdvertAnalyticsHelper.trackForDownLoad and which to TrackReporter.adTrack. The string constants
 * are the map keys and strategy values these paths compare against.
 */
@file:JvmName("AdvertInfoKt")

package com.miui.personalassistant.stat.advert.bean

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.picker.bean.content.WidgetExpandContent
import com.miui.personalassistant.stat.advert.AdvertAnalyticsHelper
import com.miui.personalassistant.widget.entity.ItemInfo
import app.network.retrofit.AccountClientFactory
import app.track2.TrackReporter
import java.io.IOException
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall

const val AD_TRACK_INFO = "adTrackInfo"

const val ONE_TRACK_KEY_EX = "ex"

const val ONE_TRACK_KEY_MONITOR = "monitor"

const val ONE_TRACK_PARAMS = "oneTrackParams"

const val ONE_TRACK_KEY_UNIQUE_ID = "uniqueId"

const val SUPPORT_ONE_TRACK = "supportOneTrack"

const val CHECK_DATA = "checkdata" //点击参数追踪的埋点策略

const val USE_ONE_TRACK = "useonetrack" //前台采集 onetrack 使用的埋点策略

const val REPLACE_ONE_TRACK = "onetrack" //用于替换前后台采集的监测链接

const val REPLACE_SDK = "sdk" //用于替换sdk替换的监测链接

const val NOT_AD = "非广告" // 为非广告类型统一文字

const val CPD_AD = "CPD广告" //为CPD的广告类型统一文字

/**
 * The ad's actionUrl wins only when an ad is attached and the URL is non-empty; otherwise the
 * item's download URL is returned, which may be null.
 */
fun getActionUrlToItemInfo(itemInfo: ItemInfo): String? {
    val adInfo = itemInfo.extension?.adInfo
    return if (adInfo != null && !TextUtils.isEmpty(adInfo.actionUrl)) {
        adInfo.actionUrl
    } else {
        itemInfo.appDownloadUrl
    }
}

fun getActionUrlToSingleReInfo(singleReInfo: SingleReInfo): String? {
    return if (!TextUtils.isEmpty(singleReInfo.adInfo?.actionUrl)) {
        singleReInfo.adInfo?.actionUrl
    } else {
        singleReInfo.appDownloadUrl
    }
}

/**
 * Returns a URL rather than setting one, using the same fallback; the result is null when appInfo
 * is null.
 */
fun setActionUrlToWidgetExpandContent(content: WidgetExpandContent): String? {
    return if (content.adInfo != null && !TextUtils.isEmpty(content.adInfo?.actionUrl)) {
        content.adInfo?.actionUrl
    } else {
        content.appInfo?.appDownloadUrl
    }
}

/**
 * 修改监测地址的参数
 * 将 source=_ 替换为 source={replaceType}，uniqueId=_ 替换为 uniqueId={uniqueId}
 * 后台 onetrack 采集替换 source 值为 onetrack,sdk 采集替换为 sdk
 */
fun fillMonitorUrl(monitorUrl: String, replaceType: String, uniqueId: String): String {
    // String.replace swaps every placeholder occurrence, so "?source=_&uniqueId=_" with "sdk" and
    // "u1" becomes "?source=sdk&uniqueId=u1"; a URL without the placeholders is returned
    // unchanged.
    var url = monitorUrl.replace("source=_", "source=$replaceType")
    url = url.replace("uniqueId=_", "uniqueId=$uniqueId")
    return url
}

/**
 * oneTrack 采集监控
 */
fun trackOneTrackMonitor(urlList: List<String>, context: Context) {
    // Each URL gets its own asynchronous call, so completion order is not fixed and nothing is
    // returned; an empty list sends nothing.
    for (url in urlList) {
        val newBuilder = Request.Builder()
        newBuilder.addHeader("Skip-Rebuild", "external")
        val request = newBuilder.url(url).build()
        val call = RealCall(
            AccountClientFactory.getInstance(context).getOkHttpClient(), request,
            false
        )
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("OneTrack", "monitorTrack fail", e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is closed unread so the connection is released.
                response.close()
            }
        })
    }
}


/**
 * 监测链接中以监测检查地址开头的，为带参数的监测链接，根据 trackingStrategy 决定使用 sdk 检测还是走 oneTrack 检测
 */
fun trackSDKorOneTrack(
    context: Context,
    trackingStrategy: String?,
    adTrackInfo: String?,
    monitorUrls: List<String>?,
    oneTrackType: String,
    SDKType: String
) {
    val sdkMonitorCheckUrl: MutableList<String> = ArrayList()
    val oneTrackMonitorCheckUrl: ArrayList<String> = ArrayList()
    val otherMonitorUrl: MutableList<String> = ArrayList()
    // One id is shared by the SDK copy and the OneTrack copy of every check URL, so both reports
    // of one event carry the same id.
    val uniqueId = UUID.randomUUID().toString()
    val jsonObject = JsonObject()
    jsonObject.addProperty(SUPPORT_ONE_TRACK, true)
    var oneTrackParams = ""
    try {
        // This yields {"supportOneTrack":true}; if serialization fails, oneTrackParams stays empty
        // and tracking continues.
        oneTrackParams = Gson().toJson(jsonObject)
    } catch (e: Exception) {
        Log.e(
            "adTrack",
            "trackSDKorOneTrack",
            e
        )
    }
    if (monitorUrls != null) {
        for (monitorUrl in monitorUrls) {
            if (monitorUrl.startsWith("https://monitor-check.ad.example")) {
                sdkMonitorCheckUrl.add(fillMonitorUrl(monitorUrl, REPLACE_SDK, uniqueId))
                oneTrackMonitorCheckUrl.add(
                    fillMonitorUrl(
                        monitorUrl, REPLACE_ONE_TRACK,
                        uniqueId
                    )
                )
            } else {
                otherMonitorUrl.add(monitorUrl)
            }
        }
    }
    val trackingStrategyIsEmpty = TextUtils.isEmpty(trackingStrategy)
    val isCheckStrategy = TextUtils.equals(CHECK_DATA, trackingStrategy)
    // With an empty strategy, all URLs go to the SDK helper without an id and the function stops.
    // With "checkdata", the SDK helper gets sdk-filled and plain URLs plus the id, and OneTrack
    // gets only the onetrack-filled URLs. With "useonetrack", the SDK is skipped and OneTrack gets
    // both lists. With any other value, OneTrack gets only the onetrack-filled URLs.
    if (trackingStrategyIsEmpty || isCheckStrategy) {
        //没有配置策略的时候使用 sdk监测
        sdkMonitorCheckUrl.addAll(otherMonitorUrl)
        AdvertAnalyticsHelper.trackForDownLoad(
            context, SDKType, sdkMonitorCheckUrl, adTrackInfo,
            if (isCheckStrategy) uniqueId else null,
            if (isCheckStrategy) oneTrackParams else null
        )
    }
    if (trackingStrategyIsEmpty) {
        return
    }
    //使用 onetrack 策略时其他监测链接也走 onetrack
    if (TextUtils.equals(USE_ONE_TRACK, trackingStrategy)) {
        oneTrackMonitorCheckUrl.addAll(otherMonitorUrl)
    }
    val oneTrackMap = HashMap<String, Any?>()
    if (adTrackInfo != null) {
        // The ex string is wrapped as a one-element list holding an {ex: value} map; when it is
        // null, the key is left out.
        val adInfoMap = ArrayList<HashMap<String, String>>()
        val adInfo = HashMap<String, String>()
        adInfo[ONE_TRACK_KEY_EX] = adTrackInfo
        adInfoMap.add(adInfo)
        oneTrackMap[AD_TRACK_INFO] = adInfoMap
    }
    if (isCheckStrategy) {
        oneTrackMap[ONE_TRACK_KEY_UNIQUE_ID] = uniqueId
    }
    oneTrackMap[ONE_TRACK_PARAMS] = oneTrackParams
    TrackReporter.adTrack(
        oneTrackType, oneTrackMap,
        oneTrackMonitorCheckUrl
    )
}
