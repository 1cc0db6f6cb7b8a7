/*
 * Drives a 2x2 commute widget from refresh to click. handleIntentData either marks the widget as
 * an education card or fetches a card synchronously, fills widgetData, and persists its data as
 * JSON under widgetInfoKey and the education flag under educationKey. createRemoteView and
 * onWidgetUpdated both read that flag, and onWidgetUpdated casts remoteView to the type the flag
 * selects, so the created view must match the branch it takes. onWidgetUpdated binds the title,
 * jam label and forecast bars and attaches click request code 3022 or 3021. loadCardData handles
 * those clicks: 3022 requests background location, and 3021 reloads the cached JSON to open a map
 * route or an install prompt.
 */
package com.miui.personalassistant.service.zalneza.travel.widget

import android.util.Log
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View


import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.zalneza.CardInfoRepository
import com.miui.personalassistant.service.zalneza.common.communication.PermissionType
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.toIntent
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.StringUtils2
import com.miui.personalassistant.service.zalneza.common.util.orDefault
import com.miui.personalassistant.service.zalneza.travel.entity.TravelWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.PreferenceUtils
import com.xiaomi.ai.soulmate.api.message.CommutingMessage
import com.xiaomi.ai.soulmate.api.response.DorvovexCardResponse

import java.io.IOException
import java.util.regex.Pattern

import prefs.DataStoreWriter
import report.ClickReport

import retrofit2.Response

class SmallTravelWidgetProvider : BaseWidgetProvider<TravelWidgetData>() {
    val logTag = "ZalneZa_SmallTravelWidgetProvider"

    /**
     * Preference key for the JSON of the last TravelWidgetData, written at the end of
     * handleIntentData and read back when a 3021 click arrives.
     */
    val widgetInfoKey = "last_travel_widget_info"
    /**
     * Boolean key that chooses the education layout in both createRemoteView and onWidgetUpdated;
     * handleIntentData sets it from the topic name.
     */
    val educationKey = "is_travel_education"

    override fun getWidgetName(): String = "SmallTravelWidgetProvider"


    /**
     * The layout follows the stored education flag; when the key is absent the default false
     * yields the regular TravelRemoteView.
     */
    override fun createRemoteView(context: Context): BaseRemoteView {
        val isTravelEducation = PreferenceUtils.prefs.getBoolean(educationKey, false)
        Log.i(logTag, "onCreateRemoteView isTravelEducation = " + isTravelEducation)
        return if (isTravelEducation) {
            TravelEducationRemoteView(
                context,
                SmallTravelWidgetProvider::class.java.name,
                R.layout.pa_widget_travel_edu_2x2
            )
        } else {
            TravelRemoteView(context, SmallTravelWidgetProvider::class.java.name)
        }
    }

    /**
     * Dispatches clicks by the request_code extra that onWidgetUpdated attaches to its pending
     * intents. Any other code, including the default 0 when the extra is missing, does nothing.
     * Paths that end early without reaching cr.report send no click report.
     */
    override fun loadCardData(context: Context, intent: Intent, cr: ClickReport) {
        val requestCode = intent.getIntExtra("request_code", 0)
        val instanceId = intent.getStringExtra("instance_id")
        intent.getIntExtra("appWidgetId", 0)
        AppLog.info(logTag, "onRemoteViewClick  requestCode = " + requestCode)
        when (requestCode) {
            3022 -> {
                // 跳转通勤二级设置页
                requestPermission(context, PermissionType.BACKGROUND_LOCATION)
                cr.action = "跳转通勤二级设置页"
                cr.report()
            }

            3021 -> {
                // 加载缓存数据
                var travelWidgetData = TravelWidgetData()
                // A read or parse failure is logged, and the empty TravelWidgetData created above
                // is used instead.
                try {
                    val travelWidgetDataStr = PreferenceUtils.prefs.getString(widgetInfoKey)
                    travelWidgetData =
                        JsonUtils.GSON.fromJson(travelWidgetDataStr, TravelWidgetData::class.java)
                } catch (e: Exception) {
                    AppLog.errorWithException(logTag, "getLocalLastTravelWidgetData error", e)
                }

                // The click acts on the last persisted response, not on whatever was in memory,
                // because the cached value replaces widgetData.data here.
                widgetData.data = travelWidgetData
                AppLog.info(logTag, "onRemoteViewClick widgetData = $widgetData")
                // Without jump arguments the click ends silently; otherwise only the first jump
                // entry drives navigation.
                val travelWidgetDataJumpArgument = widgetData.data?.jumpArgumentMapData
                    ?: return
                val commuteJumpData = travelWidgetDataJumpArgument[0]
                val packageName = commuteJumpData.packageName
                //判断导航app是否安装，安装后直接跳转导航界面，并根据驾乘方式，设定规划方式
                var navigationInstalled = false
                // Installation is detected by looking up application info, where
                // NameNotFoundException means absent. A null or empty package name leaves
                // navigationInstalled false and so leads to the install prompt.
                if (packageName != null && !TextUtils.isEmpty(packageName)) {
                    try {
                        PAApplication.get().getPackageManager()
                            .getApplicationInfo(packageName, 0)
                        navigationInstalled = true
                    } catch (e: PackageManager.NameNotFoundException) {
                        navigationInstalled = false
                    }
                    if (!navigationInstalled) {
                        try {
                            run {
                                PAApplication.get().getPackageManager()
                                    .getApplicationInfo(packageName, 0)
                                navigationInstalled = true
                            }
                        } catch (e2: PackageManager.NameNotFoundException) {
                            navigationInstalled = false
                        }
                    }
                }
                // For a missing app, the install screen is opened for the stored package name with
                // an empty instance id when none was passed, and the click is reported as the
                // install popup action.
                if (!navigationInstalled) {
                    AppLog.info(logTag, "onRemoteViewClick not is install packageName")
                    val app = commuteJumpData.packageName
                    LaunchUtils.startJumpInstallActivity(
                        context,
                        app,
                        "路况",
                        "widget",
                        instanceId ?: ""
                    )
                    cr.action = "安装APP弹窗"
                    cr.report()
                    return
                }
                // 自驾为0，非自驾为1
                if ("com.autonavi.minimap" == commuteJumpData.packageName) {
                    val type = if (TextUtils.equals(commuteJumpData.navigationType, "自驾")) 0 else 1
                    // handleAutoNavi takes longitude before latitude while handleBaiDu takes
                    // latitude first; each call passes the fields in its own method's order.
                    handleAutoNavi(
                        context,
                        commuteJumpData.startLon,
                        commuteJumpData.startLat,
                        commuteJumpData.startPoiName,
                        commuteJumpData.endLon,
                        commuteJumpData.endLat,
                        commuteJumpData.endPoiName,
                        type
                    )
                    cr.action = "跳转导航页面"
                    cr.report()
                    return
                }
                // The literal 自驾 maps to driving and anything else, including a null
                // navigationType, maps to transit. Every installed package other than
                // com.autonavi.minimap ends up on the baidumap scheme.
                val navigationType =
                    if (TextUtils.equals(commuteJumpData.navigationType, "自驾")) "driving" else "transit"
                handleBaiDu(
                    context,
                    commuteJumpData.startLat,
                    commuteJumpData.startLon,
                    commuteJumpData.startPoiName,
                    commuteJumpData.endLat,
                    commuteJumpData.endLon,
                    commuteJumpData.endPoiName,
                    navigationType,
                    "com.xiaomi.zalneza"
                )
                cr.action = "跳转导航页面"
                cr.report()
            }
        }
    }

    /**
     * Opens a route plan through the androidamap scheme with start and end coordinates and names,
     * and t carrying the 0 or 1 chosen in loadCardData. FLAG_ACTIVITY_NEW_TASK is needed because
     * the context is not an Activity. Any exception, such as no app handling the scheme, is logged
     * and swallowed.
     */
    private fun handleAutoNavi(
        context: Context,
        startLon: String?,
        startLat: String?,
        startPoiName: String?,
        endLon: String?,
        endLat: String?,
        endPoiName: String?,
        type: Int
    ) {
        try {
            val navigationIntent = Intent()
            navigationIntent.action = Intent.ACTION_VIEW
            navigationIntent.addCategory(Intent.CATEGORY_DEFAULT)
            val uri = Uri.parse(
                "androidamap://route/plan/?slat=" + startLat + "&slon=" + startLon +
                    "&sname=" + startPoiName + "&dlat=" + endLat + "&dlon=" + endLon +
                    "&dname=" + endPoiName + "&dev=0&t=" + type
            )
            AppLog.info(logTag, "handleAutoNavi uri = $uri")
            navigationIntent.data = uri
            navigationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(navigationIntent)
        } catch (e: Exception) {
            AppLog.errorWithException(logTag, "handleAtoNavi error ", e)
        }
    }

    /**
     * Opens directions through the baidumap scheme, with origin and destination written as
     * latlng:lat,lon|name:..., coordinates declared as wgs84, the mode from loadCardData and src
     * as the caller tag. Failures are only logged.
     */
    private fun handleBaiDu(
        context: Context,
        startLat: String?,
        startLon: String?,
        startPoiName: String?,
        endLat: String?,
        endLon: String?,
        endPoiName: String?,
        mode: String,
        src: String
    ) {
        try {
            val navigationIntent = Intent()
            navigationIntent.action = Intent.ACTION_VIEW
            navigationIntent.addCategory(Intent.CATEGORY_DEFAULT)
            navigationIntent.data = Uri.parse(
                "baidumap://map/direction?origin=latlng:" + startLat + "," + startLon +
                    "|name:" + startPoiName + "&destination=latlng:" + endLat + "," + endLon +
                    "|name:" + endPoiName + "&coord_type=wgs84&mode=" + mode + "&src=" + src
            )
            navigationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(navigationIntent)
        } catch (e: Exception) {
            AppLog.errorWithException(logTag, "handleBaiDu error ", e)
        }
    }

    /**
     * On a failed load, only the system provider is told, through contentResolver.call, that the
     * card for this instance id has completed, and the method returns without binding views.
     * Errors from that call are logged.
     */
    override fun onWidgetUpdated(widgetId: Int) {
        AppLog.debug(logTag, "onUpdateRemoteView widgetId = $widgetId, widgetData = $widgetData")
        val base = remoteView
        if (!isSuccess()) {
            AppLog.info(logTag, "onUpdateRemoteView error " + widgetData.instanceId)
            val appContext = PAApplication.get()
            val instanceId = widgetData.instanceId ?: ""
            AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
            try {
                val bundle = Bundle()
                bundle.putString("instanceId", instanceId)
                appContext.contentResolver.call(
                    "com.miui.personalassistant.servicedeliver.system.provider",
                    "notifyCardCompleted",
                    null,
                    bundle
                )
            } catch (e: Exception) {
                DebugLog.error("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
            }
            return
        }
        // A successful result with no data binds nothing.
        val data: TravelWidgetData = widgetData.data ?: return
        val isTravelEducation = PreferenceUtils.prefs.getBoolean(educationKey, false)
        Log.i(logTag, "onUpdateRemoteView isTravelEducation = " + isTravelEducation)
        // In the education layout, both the authorize area and the whole background send 3022,
        // which loadCardData turns into the background location permission request.
        if (isTravelEducation) {
            val educationView: TravelEducationRemoteView = base as TravelEducationRemoteView
            educationView.setClickPendingIntent(
                widgetId,
                R.id.metro_code_authorize_area_cl,
                3022,
                true,
                widgetData.instanceId
            )
            educationView.setClickPendingIntent(
                widgetId,
                android.R.id.background,
                3022,
                true,
                widgetData.instanceId
            )
        } else {
            val travelRemoteView = base as TravelRemoteView
            val title = data.title
            val jamLabel = data.jam_label
            // An empty or null title hides the label and second line and clears the first-line
            // title.
            if (TextUtils.isEmpty(title)) {
                travelRemoteView.setViewVisibility(R.id.labeled, View.GONE)
                travelRemoteView.setViewVisibility(R.id.next_line_layout, View.GONE)
                travelRemoteView.setTextViewText(R.id.title, "")
            } else {
                travelRemoteView.setViewVisibility(R.id.labeled, View.GONE)
                travelRemoteView.setViewVisibility(R.id.next_line_layout, View.VISIBLE)
                // The title is split over two lines. Titles containing 回家 keep two characters on
                // the first line, others keep three, and the remainder goes to title_next_line
                // with a blue span.
                if (title!!.contains("回家")) {
                    var everyLineTitle = title.substring(0, 2)
                    travelRemoteView.setTextViewText(R.id.title, everyLineTitle)
                    everyLineTitle = title.substring(2)
                    val span = SpannableString(everyLineTitle)
                    val colorSpan = ForegroundColorSpan(
                        PAApplication.get().getColor(R.color.pa_widget_travel_text_blue)
                    )
                    // 从第一个数字开始着色，若无数字则从头开始
                    var end = 0
                    // Each character is matched alone against [0-9].*, so the loop finds the index
                    // of the first ASCII digit.
                    for (i in everyLineTitle.indices) {
                        if (Pattern.matches("[0-9].*", everyLineTitle.substring(i, i + 1))) {
                            end = i
                            break
                        }
                    }
                    // Example: a remainder of length 6 whose first digit is at index 2 gets the
                    // span over indices 2 and 3, since the end bound 4 is exclusive. The last two
                    // characters stay uncolored.
                    span.setSpan(
                        colorSpan,
                        end,
                        everyLineTitle.length - 2,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    travelRemoteView.setTextViewText(R.id.title_next_line, span)
                } else {
                    // Same first-digit coloring as above, applied after a three-character first
                    // line.
                    var everyLineTitle = title.substring(0, 3)
                    travelRemoteView.setTextViewText(R.id.title, everyLineTitle)
                    everyLineTitle = title.substring(3)
                    val span = SpannableString(everyLineTitle)
                    val colorSpan = ForegroundColorSpan(
                        PAApplication.get().getColor(R.color.pa_widget_travel_text_blue)
                    )
                    var end = 0
                    for (i in everyLineTitle.indices) {
                        if (Pattern.matches("[0-9].*", everyLineTitle.substring(i, i + 1))) {
                            end = i
                            break
                        }
                    }
                    span.setSpan(
                        colorSpan,
                        end,
                        everyLineTitle.length - 2,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    travelRemoteView.setTextViewText(R.id.title_next_line, span)
                }
                // The jam label shows on the second line only when it is non-empty.
                if (TextUtils.isEmpty(jamLabel)) {
                    travelRemoteView.setViewVisibility(R.id.labeled_next_line, View.GONE)
                } else {
                    travelRemoteView.setViewVisibility(R.id.labeled_next_line, View.VISIBLE)
                    travelRemoteView.setTextViewText(R.id.labeled_next_line, jamLabel)
                }
            }
            // Forecast bars are bound whether or not there is a title. A tap anywhere on the
            // background sends 3021, which navigates using the cached data.
            val durationForecasts = data.duration_forecast
            travelRemoteView.setDurationForecast(durationForecasts)
            travelRemoteView.setClickPendingIntent(
                widgetId,
                android.R.id.background,
                3021,
                true,
                widgetData.instanceId
            )
        }
    }

    /**
     * Topic commuting.travel_education.travel_education stores the flag as true and builds a
     * success result holding the localized title, with no network call. Any other topic stores
     * false and fetches the card.
     */
    override fun handleIntentData(appWidgetIds: IntArray, intentDataStr: String, data: IntentionData) {
        AppLog.info(logTag, "refreshWidgetData intentDataStr:$intentDataStr")
        try {
            val isTravelEducation =
                data.extraInfo.topicName == "commuting.travel_education.travel_education"
            DataStoreWriter.putBoolean(educationKey, isTravelEducation)

            if (isTravelEducation) {
                val travelTitle = PAApplication.get().getString(R.string.pa_page_travel_title)
                widgetData.status = "success"
                widgetData.code = 0
                widgetData.data = TravelWidgetData(travelTitle)
            } else {
                val resp = fetchCardResponse(data)
                val rawResponse = resp.raw()
                val responseCode = rawResponse.code
                // HTTP 200 with body code 0 is a success. A missing body gives code -1, and a
                // nonzero body code is copied along with its message. A non-HTTP-200 response
                // takes the HTTP code, and errorContent comes from orDefault on the HTTP message,
                // with the formatted code and message string as the default.
                if (responseCode == 200) {
                    val dorvovexCardResponse = resp.body()
                    if (dorvovexCardResponse == null || dorvovexCardResponse.code != 0) {
                        widgetData.status = "error"
                        widgetData.code = dorvovexCardResponse?.code ?: -1
                        widgetData.errorContent =
                            "code=${dorvovexCardResponse?.code},message=${dorvovexCardResponse?.msg}"
                    } else {
                        widgetData.status = "success"
                        widgetData.code = dorvovexCardResponse.code
                        val travelWidgetData = buildTravelWidgetData(dorvovexCardResponse, data)
                        widgetData.data = travelWidgetData
                    }
                } else {
                    widgetData.code = responseCode
                    widgetData.status = "error"
                    val errorStr = rawResponse.message
                    val errorContent = "code=$responseCode,message=$errorStr"
                    widgetData.errorContent = errorStr.orDefault(errorContent)
                }
            }
            // widgetData.data is serialized after every branch, including error paths that leave
            // it unchanged. The next 3021 click reads back this value.
            DataStoreWriter.putString(widgetInfoKey, JsonUtils.GSON.toJson(widgetData.data))
        } catch (e: Exception) {
            val logStr =
                "refreshWidgetData SmallTravelWidgetProvider error: " + e.javaClass.simpleName
            AppLog.error(logTag, logStr)
            widgetData.status = "error"
            widgetData.code = -1
            widgetData.errorContent = logStr
        }
    }

    /**
     * Builds the request from the intention data and a freshly generated UUID, used both for
     * building the request and as the first call argument. Retrofit execute() then blocks the
     * calling thread until the response arrives. IOException propagates to handleIntentData, which
     * catches it.
     */
    @Throws(IOException::class)
    fun fetchCardResponse(data: IntentionData): Response<DorvovexCardResponse> {
        val intent = data.toIntent()
        val uuid = DeviceUtils.generateUuid()
        val cardRequest = CardInfoRepository.buildCardRequest(uuid!!, intent)
        AppLog.debug(logTag, "getPullCardInfoSyncData request prepared")
        val resp = CardInfoRepository.cardService.getDorvovexCards(
            uuid,
            cardRequest,
            true
        ).execute()
        AppLog.debug(logTag, "getPullCardInfoSyncData refreshWidgetData result,${resp.raw().code},${resp.body()}")
        return resp
    }

    /**
     * Parses dorvovexMessage as CommutingMessage JSON and copies its title, forecast and jam
     * label. The intention's packageName slot is written into the first jump entry, which
     * loadCardData later uses for the install check and for choosing a map scheme. The return
     * inside let returns from the function.
     */
    fun buildTravelWidgetData(
        dorvovexCardResponse: DorvovexCardResponse,
        data: IntentionData
    ): TravelWidgetData {
        val packageName: String? = data.slots["packageName"] as String?
        val dorvovexMessage: String? = dorvovexCardResponse.dorvovexMessage
        val commutingMessage: CommutingMessage =
            JsonUtils.GSON.fromJson(dorvovexMessage, CommutingMessage::class.java)
        return TravelWidgetData().let {
            it.instanceId = data.instanceId
            it.title = commutingMessage.title
            it.duration_forecast = commutingMessage.durationForecast

            // 路况信息
            it.jam_label = commutingMessage.jamLabel

            if (commutingMessage.jumpArgumentMapData != null) {
                val commuteJumpData = commutingMessage.jumpArgumentMapData.get(0)
                commuteJumpData.packageName = packageName
            } else {
                AppLog.info(
                    logTag,
                    "getPullCardInfoSyncData commutingMessage.jumpArgumentMapData == NULL "
                )
            }
            it.jumpArgumentMapData = commutingMessage.jumpArgumentMapData
            return it
        }
    }
}
