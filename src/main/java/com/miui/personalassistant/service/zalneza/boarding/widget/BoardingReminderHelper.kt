/*
 * Provides helper routines for a boarding reminder widget. They turn a seconds countdown into a
 * localized day, hour and minute string, pick which installed navigation, audio and music apps to
 * offer as shortcuts, fetch driving route data from a remote service, and read calendar events
 * through a content provider. The functions share no state of their own; they reach package and
 * context information through the application singleton. pullDrivingRouteData waits on each
 * postRequest call in turn, and getCalendarEvents makes a content provider call, so both return
 * only after that work completes.
 */
package com.miui.personalassistant.service.zalneza.boarding.widget

import android.os.Bundle
import android.text.TextUtils

import app.zalneza.schedule.ZalneZaRequestUtils
import app.zalneza.util.ResponseResult
import app.dorvovex.request.DorvovexRequests

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.launcher.overlay.server.pane.DebugLogUtils
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.zalneza.BaseResponse
import com.miui.personalassistant.picker.bean.AppInfo
import com.miui.personalassistant.service.zalneza.boarding.entity.Navigation
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.common.util.StringResFormatter
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.service.zalneza.dorvovex.comm.FrequentLocationAddress
import com.miui.personalassistant.service.zalneza.dorvovex.comm.FrequentLocationLocalLabel
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.GsonUtil
import com.miui.personalassistant.utils.MiscUtils
import com.miui.personalassistant.utils.PackageUtils2

/**
 * Stateless singleton; every function reads the application context from PAApplication.sInstance,
 * so that must be set before any call.
 */
object BoardingReminderHelper {
    private const val LOG_TAG: String = "ZalneZa_SmallBoardingReminderWidgetHelper"

    /**
     * Treats mss as a count of seconds and picks the coarsest template whose leading unit is
     * non-zero; any leftover seconds round the minute up. Example: 3661 gives 0 days, 1 hour and 1
     * minute with 1 second left, so the hour-minute template gets 1 and 2. Zero yields an empty
     * string rather than a formatted zero minutes.
     */
    fun formatDateTime(mss: Long): String {
        AppLog.info(LOG_TAG, "formatDateTime mss=$mss")
        if (mss == 0L) return ""
        val days = mss / (60 * 60 * 24)
        val hours = (mss % (60 * 60 * 24)) / (60 * 60)
        val minutes = (mss % (60 * 60)) / 60
        val hasSurplus = (mss % 60) > 0
        return if (days > 0) {
            StringResFormatter.getFormattedString(
                R.string.pa_widget_boarding_reminder_time_day_hour_minute_template,
                days,
                hours,
                if (hasSurplus) minutes + 1 else minutes
            )
        } else if (hours > 0) {
            StringResFormatter.getFormattedString(
                R.string.pa_widget_boarding_reminder_time_hour_minute_template,
                hours,
                if (hasSurplus) minutes + 1 else minutes
            )
        } else {
            StringResFormatter.getFormattedString(
                R.string.pa_widget_boarding_reminder_time_minute_template,
                if (hasSurplus) minutes + 1 else minutes
            )
        }
    }

    /**
     * Returns exactly two entries. The first is a navigation app when navigation is null, or an
     * audio app otherwise. The second is the app from getMusicPackageName. Each entry pairs a
     * package name with its label, falling back when the label lookup returns null or empty.
     */
    fun buildAppInfoList(navigation: Navigation?): ArrayList<AppInfo> {
        val list = ArrayList<AppInfo>()
        var musicTitle: String? = ""
        var musicIcon = ""
        if (null == navigation) {
            // Defaults to this map package and moves to a fallback only when it is not installed
            // and the fallback is; if none is installed, the default is kept even though it is
            // absent.
            var mapPkgName = "com.autonavi.minimap"
            if (!PackageUtils2.isAppInstalled(PAApplication.sInstance, mapPkgName)) {
                if (PackageUtils2.isAppInstalled(PAApplication.sInstance, "com.baidu.BaiduMap")) {
                    mapPkgName = "com.baidu.BaiduMap"
                } else if (PackageUtils2.isAppInstalled(PAApplication.sInstance, "com.tencent.map")) {
                    mapPkgName = "com.tencent.map"
                }
            }
            var mapName = MiscUtils.getAppLabel(PAApplication.sInstance, mapPkgName)
            if (null == mapName || mapName.isEmpty()) mapName = ""
            list.add(AppInfo(mapPkgName, mapName))
        } else {
            // With route data present, the first slot offers an audio app instead; the same
            // install-checked fallback order applies, keeping the first package when no
            // alternative is found.
            var mapPkgName = "com.ximalaya.ting.android"
            if (!PackageUtils2.isAppInstalled(PAApplication.sInstance, mapPkgName)) {
                if (PackageUtils2.isAppInstalled(PAApplication.sInstance, "")) {
                    mapPkgName = ""
                } else if (PackageUtils2.isAppInstalled(PAApplication.sInstance, "com.tencent.radio")) {
                    mapPkgName = "com.tencent.radio"
                } else if (PackageUtils2.isAppInstalled(PAApplication.sInstance, "")) {
                    mapPkgName = ""
                }
            }
            var mapName = MiscUtils.getAppLabel(PAApplication.sInstance, mapPkgName)
            if (null == mapName || mapName.isEmpty()) mapName = ""
            list.add(AppInfo(mapPkgName, mapName))
        }

        // The music entry is appended in both cases, so it is always the last element.
        var musicPkg = getMusicPackageName()
        musicTitle = MiscUtils.getAppLabel(PAApplication.sInstance, musicPkg)
        if (null == musicTitle || musicTitle.isEmpty()) musicTitle = musicIcon
        list.add(AppInfo(musicPkg, musicTitle))
        return list
    }


    /**
     * Checks candidates in a fixed priority order and returns the first one reported installed.
     */
    fun getMusicPackageName(): String {
        return if (PackageUtils2.isAppInstalled(PAApplication.sInstance, "")) ""
        else if (PackageUtils2.isAppInstalled(PAApplication.sInstance, "com.netease.cloudmusic")) "com.netease.cloudmusic"
        else if (PackageUtils2.isAppInstalled(PAApplication.sInstance, "")) ""
        else if (PackageUtils2.isAppInstalled(PAApplication.sInstance, ""))
            ""
        else ""
    }

    /**
     * Posts a driving-route request for the given intent type and map app, attaching the home and
     * company frequent locations parsed from their JSON labels, and decodes a Navigation on HTTP
     * 200. Code 0 means success with data; every failure path returns -1 with null data and a
     * short reason string.
     */
    fun pullDrivingRouteData(
        intentType: Int,
        mapApp: String,
        homeFrequentLocationLabel: String,
        companyFrequentLocationLabel: String
    ): BaseResponse<Navigation?> {
        // One UUID ties together the log line and every attempt; retries derive their ids from it.
        val requestId = DeviceUtils2.generateUuid()
        val headers = DebugLogUtils.createPairMap(
            "business",
            "SUGGEST_PULL_MSG",
            "task",
            "pullDrivingRouteData"
        )
        headers.put("request-id", requestId)
        DorvovexRequests.putHeaders(headers)
        // The timestamp is taken once and re-applied before each attempt, so every retry sends the
        // same value.
        val timestamp = System.currentTimeMillis()
        val kvParms = DorvovexRequests.createRequest()
        kvParms.putKvParams("intentType", intentType.toString())
        kvParms.putKvParams(
            "mapApp", mapApp
        )
        try {
            val gson = JsonHelper.GSON
            // A parse failure here skips the whole localLabelAddress parameter, but the request
            // still goes out with intentType and mapApp.
            val homeAddress = gson.fromJson(
                homeFrequentLocationLabel,
                FrequentLocationAddress::class.java
            )
            val companyAddress = gson.fromJson(
                companyFrequentLocationLabel,
                FrequentLocationAddress::class.java
            )
            // When the JSON yields null, a label with only its key is sent, leaving coordinates
            // and address type at their defaults.
            val homeFrequentLocationLocalLabel = if (null == homeAddress) {
                FrequentLocationLocalLabel(
                    "personalInfo.location.common_address.family_address_client_predicted"
                )
            } else {
                FrequentLocationLocalLabel(
                    "personalInfo.location.common_address.family_address_client_predicted",
                    gpsLat = homeAddress.gpsLat,
                    gpsLng = homeAddress.gpsLng,
                    addressType = homeAddress.addressType
                )
            }
            val companyFrequentLocationLocalLabel = if (null == companyAddress) {
                FrequentLocationLocalLabel(
                    "personalInfo.location.common_address.company_address_client_predicted"
                )
            } else {
                FrequentLocationLocalLabel(
                    "personalInfo.location.common_address.company_address_client_predicted",
                    gpsLat = companyAddress.gpsLat,
                    gpsLng = companyAddress.gpsLng,
                    addressType = companyAddress.addressType
                )
            }
            // Company is placed before home in the serialized array.
            val localLabelList = ArrayList<FrequentLocationLocalLabel>()
            localLabelList.add(companyFrequentLocationLocalLabel)
            localLabelList.add(homeFrequentLocationLocalLabel)
            kvParms.putKvParams(
                "localLabelAddress",
                gson.toJson(localLabelList)
            )
        } catch (e: Exception) {
            // Logged under the server proxy tag rather than LOG_TAG, so these errors appear
            // alongside the other request logs.
            AppLog.errorWithException(
                "ZalneZa_DorvovexServerProxy",
                "pullDrivingRouteData error",
                e
            )
        }
        kvParms.setTimestamp(timestamp)
        AppLog.info("ZalneZa_DorvovexServerProxy", "pullDrivingRouteData requestId = $requestId")
        // With maxRetryCount 2, the loop makes at most three attempts, with retryTimes 0, 1 and 2;
        // the fourth pass returns a maxRetry failure without sending.
        val maxRetryCount = 2
        var retryTimes = 0
        var navigation: Navigation? = null
        var responseResult: ResponseResult? = null
        while (true) {
            if (retryTimes > maxRetryCount) {
                return BaseResponse("maxRetry", -1, null)
            }
            try {
                // Later attempts use ids like requestId_retry_1 and carry the attempt number in
                // the retry parameter; headers is reused, so this put replaces the previous
                // attempt's id.
                headers.put(
                    "request-id",
                    if (retryTimes > 0) "${requestId}_retry_$retryTimes" else requestId
                )
                kvParms.setTimestamp(timestamp)
                kvParms.putKvParams("retry", "$retryTimes")
                responseResult = ZalneZaRequestUtils.postRequest(
                    requestId,
                    kvParms.toString().toByteArray(),
                    headers
                )
                if (requestId.contains("retry") && retryTimes <= 0) {
                    throw RuntimeException("test retry again")
                }
                // Any returned result, including a non-200 one, ends the loop; only a thrown error
                // leads to another attempt.
                break
            } catch (throwable: Throwable) {
                AppLog.errorWithException(
                    "ZalneZa_DorvovexServerProxy",
                    "getTravelChangedInfo error",
                    throwable
                )
                if (!requestId.contains("retry")) {
                    AppLog.error(
                        "ZalneZa_DorvovexServerProxy",
                        "$requestId getTravelChangedInfo error, retry: $retryTimes error:$throwable"
                    )
                }
                retryTimes++
            }
        }
        // Since the loop breaks only after the assignment, responseResult is null here only if
        // postRequest itself returned null.
        if (null == responseResult) {
            return BaseResponse("responseResult == null", -1, null)
        } else if (responseResult.code == 200) {
            // On 200, the body bytes are decoded as UTF-8 JSON into Navigation, and that object is
            // returned as the data with code 0.
            val result =
                String(responseResult.body!!, Charsets.UTF_8)
            navigation = GsonUtil.GSON
                .fromJson(result, Navigation::class.java)
            AppLog.info("ZalneZa_DorvovexServerProxy", "pullDrivingRouteData success")
            return BaseResponse("success", 0, navigation)
        } else {
            AppLog.info("ZalneZa_DorvovexServerProxy", "pullDrivingRouteData error responseResult.code != 200")
            return BaseResponse("responseResult.code != 200", -1, null)
        }
    }

    /**
     * Asks the assistant content provider for calendar events with both day offsets set to 0 and
     * without extended or reminder data, then deserializes the data string into a list. A missing
     * bundle, empty data or any exception gives an empty list instead of an error.
     */
    fun getCalendarEvents(): List<ScheduleReminderEvent> {
        try {
            val queryDayParam = Bundle()
            queryDayParam.putInt("key_param_calendar_start_day", 0)
            queryDayParam.putInt("key_param_calendar_end_day", 0)
            queryDayParam.putBoolean("key_param_calendar_need_extended", false)
            queryDayParam.putBoolean("key_param_calendar_need_reminder", false)

            val bundle = PAApplication.sInstance.contentResolver.call(
                "com.xiaomi.zalneza.intention.AssistantContentProvider",
                "getCalendarEvent", null, queryDayParam
            )
            // A null bundle from the provider makes json null, which TextUtils.isEmpty treats as
            // empty.
            val json = bundle?.getString("data")
            if (TextUtils.isEmpty(json)) {
                return ArrayList()
            }
            val gson = Gson()
            // The TypeToken keeps the generic element type, so Gson builds ScheduleReminderEvent
            // objects instead of generic maps.
            val fact = object : TypeToken<List<ScheduleReminderEvent>?>() {}.type
            return gson.fromJson<List<ScheduleReminderEvent>>(json, fact)
        } catch (e: Exception) {
            AppLog.error(LOG_TAG, "refreshScheduleData error " + e.message)
        }
        return ArrayList()
    }
}
