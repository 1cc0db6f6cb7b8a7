/*
 * Supplies the boarding reminder widget with display text, app shortcuts, route data and calendar
 * events, each through a stateless static call on a single object. formatRemainingTime turns a
 * count of seconds into a localized day, hour and minute string. getMapAppInfos builds a two-entry
 * shortcut list: the first entry depends on whether a Navigation is given, and the second always
 * comes from getMusicAppPackage. pullDrivingRouteData posts a request built from the home and
 * company locations, retries failed attempts, and wraps the decoded Navigation in a BaseResponse
 * with code 0 on success or -1 otherwise. getCalendarEvents reads events through a content
 * provider call and returns an empty list instead of throwing.
 */
package com.miui.personalassistant.service.zalneza.boarding.widget

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.zalneza.BaseResponse
import com.miui.personalassistant.picker.bean.AppInfo
import com.miui.personalassistant.service.zalneza.boarding.entity.Navigation
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.service.zalneza.dorvovex.comm.FrequentLocationAddress
import com.miui.personalassistant.service.zalneza.dorvovex.comm.FrequentLocationLocalLabel
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.GsonUtils
import com.miui.personalassistant.utils.PackageUtils2
import app.dorvovex.DorvovexRequestFactory
import app.zalneza.util.ZalneZaRequestUtils
import app.zalneza.util.ResponseResult

object SmallBoardingReminderWidgetHelper {
    /**
     * Treats mss as seconds: days come from 86400-second blocks, hours from what remains over
     * 3600, and minutes from the rest, rounded up when any seconds are left. Example: 3725 gives 0
     * days, 1 hour and 2 minutes, and the 5 leftover seconds lift that to 3, so the hour-minute
     * template is used.
     */
    @JvmStatic
    fun formatRemainingTime(mss: Long): String {
        AppLog.debug("ZalneZa_SmallBoardingReminderWidgetHelper", "formatDateTime mss=$mss")
        // Zero yields an empty string rather than a zero-minute text.
        if (mss == 0L) {
            return ""
        }
        val dayNum = mss / (60 * 60 * 24)
        val hourNum = mss % (60 * 60 * 24) / (60 * 60)
        var minuteNum = mss % (60 * 60 * 24) % (60 * 60) / 60
        if (mss % 60 > 0) {
            minuteNum += 1
        }
        // The template follows the largest non-zero unit, but lower units are still passed when
        // they are zero, so 86400 prints 1 day, 0 hours, 0 minutes.
        return if (dayNum > 0) {
            StringUtils.getFormattedStringArgs(
                R.string.pa_widget_boarding_reminder_time_day_hour_minute_template,
                dayNum,
                hourNum,
                minuteNum
            )
        } else if (hourNum > 0) {
            StringUtils.getFormattedStringArgs(
                R.string.pa_widget_boarding_reminder_time_hour_minute_template,
                hourNum,
                minuteNum
            )
        } else {
            StringUtils.getFormattedStringArgs(
                R.string.pa_widget_boarding_reminder_time_minute_template,
                minuteNum
            )
        }
    }

    /**
     * Always returns exactly two AppInfo entries: a map app when navigation is null, otherwise an
     * audio app, followed in both cases by the music app from getMusicAppPackage. Labels that come
     * back null or empty are stored as an empty string, so no entry gets a null name.
     */
    @JvmStatic
    fun getMapAppInfos(navigation: Navigation?): ArrayList<AppInfo> {
        val mAppInfosLiveData = ArrayList<AppInfo>()
        // Only the null check on navigation matters here; its contents are never read.
        if (navigation == null) {
            // Falls back to the first candidate when none of them is installed
            var packageName = "com.autonavi.minimap"
            // Only reached when the default map package is missing; the later candidates are tried
            // in the listed order, and the first installed one replaces the default.
            if (!PackageUtils2.isPackageInstalled(PAApplication.instance, packageName)) {
                if (PackageUtils2.isPackageInstalled(PAApplication.instance, "com.baidu.BaiduMap")) {
                    packageName = "com.baidu.BaiduMap" // 百度地图
                } else if (PackageUtils2.isPackageInstalled(PAApplication.instance, "com.tencent.map")) {
                    packageName = "com.tencent.map" // 腾讯地图
                }
            }

            var appName = CommonUtils.getAppLabel(PAApplication.instance, packageName)
            if (appName.isNullOrEmpty()) {
                appName = ""
            }
            val appInfo = AppInfo(packageName, appName)
            mAppInfosLiveData.add(appInfo)

            val musicPackageName = getMusicAppPackage()

            var musicAppName = CommonUtils.getAppLabel(PAApplication.instance, musicPackageName)
            if (musicAppName.isNullOrEmpty()) {
                musicAppName = ""
            }
            val musicAppInfo = AppInfo(musicPackageName, musicAppName)
            mAppInfosLiveData.add(musicAppInfo)
            return mAppInfosLiveData
        }
        // Falls back to the first candidate when none of them is installed
        var packageName = "com.ximalaya.ting.android" // 喜马拉雅
        // The audio candidates are probed in the same first-installed-wins order as the map branch
        // above.
        if (!PackageUtils2.isPackageInstalled(PAApplication.instance, packageName)) {
            if (PackageUtils2.isPackageInstalled(PAApplication.instance, "")) {
                packageName = ""
            } else if (PackageUtils2.isPackageInstalled(PAApplication.instance, "com.tencent.radio")) {
                packageName = "com.tencent.radio" // 腾讯电台
            } else if (PackageUtils2.isPackageInstalled(PAApplication.instance, "")) {
                packageName = ""
            }
        }

        var audioAppName = CommonUtils.getAppLabel(PAApplication.instance, packageName)
        if (audioAppName.isNullOrEmpty()) {
            audioAppName = ""
        }
        val appInfo = AppInfo(packageName, audioAppName)
        mAppInfosLiveData.add(appInfo)

        val musicPackageName = getMusicAppPackage()

        var musicAppName = CommonUtils.getAppLabel(PAApplication.instance, musicPackageName)
        if (musicAppName.isNullOrEmpty()) {
            musicAppName = ""
        }
        val musicAppInfo = AppInfo(musicPackageName, musicAppName)
        mAppInfosLiveData.add(musicAppInfo)
        return mAppInfosLiveData
    }

    /**
     * Probes each candidate package in a fixed order and returns the first one reported as
     * installed, or an empty string when no probe succeeds. getMapAppInfos calls it for the second
     * shortcut in both of its branches.
     */
    @JvmStatic
    fun getMusicAppPackage(): String {
        var packageName = ""
        if (PackageUtils2.isPackageInstalled(PAApplication.instance, packageName)) {
            return packageName
        }

        packageName = "com.netease.cloudmusic" // 网易云音乐
        if (PackageUtils2.isPackageInstalled(PAApplication.instance, packageName)) {
            return packageName
        }

        packageName = ""
        if (PackageUtils2.isPackageInstalled(PAApplication.instance, packageName)) {
            return packageName
        }

        packageName = ""
        if (PackageUtils2.isPackageInstalled(PAApplication.instance, packageName)) {
            return packageName
        }

        return ""
    }

    /**
     * Builds one request and sends it through ZalneZaRequestUtils with up to two retries. The
     * outcome is mapped to a BaseResponse: "success" and 0 with the parsed Navigation, or -1 with
     * a reason message for exhausted retries, a missing result or a non-200 status.
     */
    @JvmStatic
    fun pullDrivingRouteData(
        intentType: Int,
        mapApp: String,
        homeLocation: String,
        companyLocation: String
    ): BaseResponse<Navigation?> {
        // The same trace id is passed to postRequest on every attempt; only the request-id header
        // gains a retry suffix.
        val traceId = DeviceUtil2.generateUuid()
        val extraMap = hashMapOf(
            "business" to "SUGGEST_PULL_MSG",
            "task" to "pullDrivingRouteData"
        )
        extraMap["request-id"] = traceId
        // fillHeaders runs once, before the loop; inside the loop only the request-id entry of
        // extraMap is rewritten.
        DorvovexRequestFactory.fillHeaders(extraMap)
        // Captured once, so every attempt, retries included, carries the same timestamp.
        val time: Long = System.currentTimeMillis()
        val clientRequest = DorvovexRequestFactory.createRequest()
        clientRequest.putKvParams("intentType", intentType.toString())
        clientRequest.putKvParams("mapApp", mapApp)
        try {
            // 根据家和公司经纬度，构建 FrequentLocationLocalLabel
            val homeAddress = JsonUtils.GSON.fromJson(homeLocation, FrequentLocationAddress::class.java)
            val companyAddress =
                JsonUtils.GSON.fromJson(companyLocation, FrequentLocationAddress::class.java)

            // When Gson yields null for the home JSON, the label is still sent, just without
            // coordinates, so the serialized list keeps both entries.
            val familyAddressClientPredicted = if (homeAddress == null) {
                FrequentLocationLocalLabel(
                    "personalInfo.location.common_address.family_address_client_predicted"
                )
            } else {
                FrequentLocationLocalLabel(
                    "personalInfo.location.common_address.family_address_client_predicted",
                    latitude = homeAddress.gpsLat,
                    longitude = homeAddress.gpsLng,
                    addressType = homeAddress.addressType
                )
            }
            val companyAddressClientPredicted = if (companyAddress == null) {
                FrequentLocationLocalLabel(
                    "personalInfo.location.common_address.company_address_client_predicted"
                )
            } else {
                FrequentLocationLocalLabel(
                    "personalInfo.location.common_address.company_address_client_predicted",
                    latitude = companyAddress.gpsLat,
                    longitude = companyAddress.gpsLng,
                    addressType = companyAddress.addressType
                )
            }

            // The company label comes before the home label in the serialized list.
            val localLabelAddress: MutableList<FrequentLocationLocalLabel?> = ArrayList()
            localLabelAddress.add(companyAddressClientPredicted)
            localLabelAddress.add(familyAddressClientPredicted)
            clientRequest.putKvParams("localLabelAddress", JsonUtils.GSON.toJson(localLabelAddress))
        } catch (e: java.lang.Exception) {
            // Reached when either location fails to parse; localLabelAddress is then never set,
            // and the request is still sent without it.
            AppLog.errorWithException("ZalneZa_DorvovexServerProxy", "pullDrivingRouteData error", e)
        }

        clientRequest.setTimestamp(time)
        AppLog.debug("ZalneZa_DorvovexServerProxy", "pullDrivingRouteData requestId = $traceId")
        // Up to three attempts; a failure on the last one ends with "maxRetry"
        var retryCount = 0
        var responseResult: ResponseResult? = null
        // retryCount runs 0, 1, 2: a postRequest that does not throw breaks out at once, while
        // each thrown error is logged, increments the count and loops. Example: failures on
        // attempts 0 and 1 followed by success send request-id headers id, id_retry_1 and then
        // id_retry_2.
        while (retryCount <= 2) {
            try {
                extraMap["request-id"] = if (retryCount > 0) traceId + "_retry_" + retryCount else traceId
                clientRequest.setTimestamp(time)
                // Overwrites the retry parameter on the same request object with the current
                // attempt number.
                clientRequest.putKvParams("retry", "$retryCount")
                responseResult = ZalneZaRequestUtils.postRequest(
                    traceId,
                    clientRequest.toString().toByteArray(Charsets.UTF_8),
                    extraMap
                )
                if (traceId.contains("retry") && retryCount <= 0) {
                    throw java.lang.RuntimeException("test retry again")
                }
            } catch (e: Throwable) {
                AppLog.errorWithException("ZalneZa_DorvovexServerProxy", "getTravelChangedInfo error", e)
                if (!traceId.contains("retry")) {
                    AppLog.error(
                        "ZalneZa_DorvovexServerProxy",
                        "$traceId getTravelChangedInfo error, retry: $retryCount error:$e"
                    )
                }
                if (retryCount == 2) {
                    return BaseResponse<Navigation?>("maxRetry", -1, null)
                }
                retryCount++
                continue
            }
            break
        }

        // responseResult can only be null here if postRequest itself returned null without
        // throwing, since a throw on the last attempt has already returned "maxRetry".
        if (responseResult == null) {
            return BaseResponse<Navigation?>("responseResult == null", -1, null)
        } else if (responseResult.code != 200) {
            AppLog.debug(
                "ZalneZa_DorvovexServerProxy",
                "pullDrivingRouteData error responseResult.code != 200"
            )
            return BaseResponse<Navigation?>("responseResult.code != 200", -1, null)
        } else {
            // A 200 body is decoded as UTF-8 JSON into Navigation; the parsed value may still be
            // null, and it is passed through as the success payload.
            val responseData = responseResult.body!!
            val result =
                String(responseData, Charsets.UTF_8)
            val pullNotifyResp: Navigation? = GsonUtils.gson.fromJson(
                result,
                Navigation::class.java
            )
            AppLog.debug("ZalneZa_DorvovexServerProxy", "pullDrivingRouteData success")
            return BaseResponse("success", 0, pullNotifyResp)
        }
    }

    /**
     * Calls the provider method getCalendarEvent with a Bundle of query parameters and parses the
     * "data" string of the returned Bundle as a JSON list of ScheduleReminderEvent. A null Bundle,
     * missing or empty data, or any exception gives an empty list.
     */
    @JvmStatic
    fun getCalendarEvents(): List<ScheduleReminderEvent?> {
        try {
            // 创建一个Bundle对象，并设置查询的起始日期和结束日期
            val queryBundle = Bundle()
            queryBundle.putInt("key_param_calendar_start_day", 0)
            queryBundle.putInt("key_param_calendar_end_day", 0)
            queryBundle.putBoolean("key_param_calendar_need_extended", false)
            queryBundle.putBoolean("key_param_calendar_need_reminder", false)
            // 使用 AssistantContentProvider 的 call() 方法查询日历事件
            val resultCursor = PAApplication.instance.getContentResolver()
                .call(
                    "com.xiaomi.zalneza.intention.AssistantContentProvider",
                    "getCalendarEvent",
                    null,
                    queryBundle
                )
            // resultCursor holds the Bundle returned by call(); a null Bundle leaves
            // calendarEventData null, which the emptiness check treats like an empty string.
            val calendarEventData = resultCursor?.getString("data")
            if (TextUtils.isEmpty(calendarEventData)) {
                return ArrayList<ScheduleReminderEvent?>()
            }
            return Gson().fromJson(
                calendarEventData,
                object : TypeToken<MutableList<ScheduleReminderEvent?>?>() {
                }.type
            )
        } catch (e: java.lang.Exception) {
            AppLog.error(
                "ZalneZa_SmallBoardingReminderWidgetHelper",
                "refreshScheduleData error " + e.message
            )
            return ArrayList<ScheduleReminderEvent?>()
        }
    }
}
