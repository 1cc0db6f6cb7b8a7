/*
 * Shared binder logic for flight-trip notifications built from UmeDisplayWrapper. Subclasses
 * inherit the overrides that fill the island bundle, the notification bundle and the float and
 * timeout status tables, plus helpers that fill RemoteViews. Most paths first reduce the wrapper's
 * trip status and healthy status to one final status. They then map that code to text through
 * NotificationResourceProvider, and to a wrapper field (check-in counter, boarding gate, seat,
 * carousel) through info type ids 1 to 4. The island and AOD paths add extra params to the base
 * class bundle only when their text and resources are present, and otherwise return the base
 * bundle as is.
 */
package com.norsabex.flightsdk.internal

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import com.miui.launcher.overlay.server.pane.StringLogUtils
import com.norsabex.flightsdk.R
import com.norsabex.flightsdk.external.notification.BackScreenNotificationParams
import com.norsabex.flightsdk.external.notification.BaseNotificationViewBinder
import com.norsabex.flightsdk.external.notification.IslandParams
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import com.norsabex.flightsdk.external.notification.RemoteViewIDs
import com.norsabex.flightsdk.external.notification.StyleNotificationParams
import com.norsabex.flightsdk.external.util.dateStrTransTimeSec
import com.norsabex.flightsdk.external.util.getFormattedDepartureDate
import java.time.LocalDate
import org.json.JSONObject

abstract class BaseUmeNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : BaseNotificationViewBinder<UmeDisplayWrapper>(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {

    // 通知应重新打开
    override fun isNotificationReopen(data: UmeDisplayWrapper): Boolean {
        // Only logs the trip status; the result is always true, whatever the wrapper holds.
        StringLogUtils.logInt(
            data.tripStatus,
            "isNotificationReopen: tripRawStatus = ",
            "UmeSDK_BaseUmeNotificationViewBinder"
        )
        return true
    }

    // 需要悬浮提示的状态
    override fun addFloatStatusList(floatSet: MutableSet<Int>) {
        // Adds seven status codes to the caller's set; adding a code that is already present
        // changes nothing.
        floatSet.add(10100)
        floatSet.add(10101)
        floatSet.add(10300)
        floatSet.add(10500)
        floatSet.add(10600)
        floatSet.add(11001)
        floatSet.add(11002)
    }

    // 聚焦通知超时时长
    override fun addTimeoutStatusList(timeoutMap: MutableMap<Int, Int>) {
        // Statuses 10900 and 11002 each map to 60; no other status gets an entry here.
        timeoutMap[10900] = 1 * 60
        timeoutMap[11002] = 1 * 60
    }

    /**
     * 构建灵动岛
     */
    override fun buildIsLandControlParams(
        context: Context,
        notificationBundle: Bundle,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ): Bundle {
        // 计算最终确认的状态
        val rawTripStatus = requireTripStatus(wrapper)
        val rawHealthyStatus = requireHealthyStatus(wrapper)
        // The healthy status wins unless it is 11000 or the trip status is 10900. Example: healthy
        // 11001 with trip 10500 gives final 11001; healthy 11001 with trip 10900 gives 10900;
        // healthy 11000 always falls back to the trip status.
        val useHealthyStatus = (rawHealthyStatus != 11000 && rawTripStatus != 10900)
        val finalStatus = if (useHealthyStatus) rawHealthyStatus else rawTripStatus

        // 信息类型：1 标题为出行号，2 标题为状态文案，-1 无效状态
        val infoType: Int =
            when (finalStatus) {
                -1 -> -1
                // Statuses 10300 and 11002 use the travel number as title, and any other status
                // takes the status-text layout. A status of -1 yields type -1, which
                // getIslandTitle and getIslandInfo both treat like type 2.
                10300, 11002 -> 1
                else -> 2
            }

        // 根据状态获取对应的岛标题与岛文案
        val statusTitle = getIslandTitle(infoType, wrapper, provider, finalStatus)
        val statusInfo = getIslandInfo(infoType, wrapper, provider, finalStatus)
        val safeInfoType: Int
        var safeInfoTitle = statusTitle
        var safeInfoValue = statusInfo
        // If either piece of text is missing, the island falls back to type 1 with the travel
        // number as title and the status text as value, even when infoType was 2.
        if (statusTitle.isNullOrEmpty() || statusInfo.isNullOrEmpty()) {
            Log.d("UmeSDK_BaseUmeNotificationViewBinder", "buildIsLandControlParams: statusTitle or statusInfo is empty")
            safeInfoType = 1
            safeInfoTitle = wrapper.travelNo
            safeInfoValue = provider.provideTravelNotificationStatusResource(finalStatus)
        } else {
            safeInfoType = infoType
        }

        // 生成资源区资源id
        val nonSecPicInfoKey = provider.provideIslandPicInfoResource(
            safeInfoType,
            finalStatus,
            useHealthyStatus,
            false,
            false
        )
        // Same lookup as above with the last flag true; both keys must differ from -1 or the
        // island params are dropped.
        val secPicInfoKey = provider.provideIslandPicInfoResource(
            safeInfoType,
            finalStatus,
            useHealthyStatus,
            false,
            true
        )
        val picInfoColorStr = provider.provideAodNotificationStatusColorResourceStr(true, useHealthyStatus)
        // Computed before the checks below, so a -1 from getIslandTimeoutSec is passed unchanged
        // into IslandParams.
        val timeoutSec = getIslandTimeoutSec(notificationBundle, finalStatus)
        // Any missing resource key, an empty colour string or an empty title (including a null
        // fallback travel number) returns the base bundle with no island params.
        if (nonSecPicInfoKey == -1 || secPicInfoKey == -1 || picInfoColorStr.isEmpty() || safeInfoTitle.isNullOrEmpty()) {
            return super.buildIsLandControlParams(context, notificationBundle, wrapper, provider)
        }
        // The base bundle is what gets returned; IslandParams.apply receives the context and the
        // incoming notificationBundle, and a null value is shown as "--".
        return super.buildIsLandControlParams(context, notificationBundle, wrapper, provider).apply {
            IslandParams(
                safeInfoType,
                safeInfoTitle,
                if (safeInfoValue == null) "--" else safeInfoValue,
                nonSecPicInfoKey,
                picInfoColorStr,
                timeoutSec,
                secPicInfoKey
            ).apply(context, notificationBundle)
        }
    }

    /**
     * Status 11001 shows the estimated departure time from getDepartureEstTime(true), whatever the
     * info type. Otherwise type 1 shows the status text, and every other type shows the field
     * chosen by requireStatusInfoValue, which reads the raw trip status rather than finalStatus.
     */
    private fun getIslandInfo(infoType: Int, data: UmeDisplayWrapper, resProvider: NotificationResourceProvider, finalStatus: Int): String? {
        return if (finalStatus == 11001) { // 信息为预计离港时间
            data.getDepartureEstTime(true)
        } else {
            when (infoType) {
                1 -> {
                    resProvider.provideTravelNotificationStatusResource(finalStatus)
                }
                else -> {
                    requireStatusInfoValue(data)
                }
            }
        }
    }

    /**
     * Type 1 titles the island with the travel number; every other type, -1 included, uses the
     * provider's text for the final status.
     */
    private fun getIslandTitle(infoType: Int, data: UmeDisplayWrapper, provider: NotificationResourceProvider, finalStatus: Int): String? {
        return when (infoType) {
            1 -> { // 标题为出行号
                data.travelNo
            }
            else -> { // 标题为状态文案
                provider.provideTravelNotificationStatusResource(finalStatus)
            }
        }
    }

    /**
     * Statuses 10000, 10900 and 11002 get a fixed 600 seconds, and the second group reads the
     * focus-param timeout from the bundle. Any other status returns -1.
     */
    private fun getIslandTimeoutSec(notificationBundle: Bundle, finalTripStatus: Int): Int {
        return when (finalTripStatus) {
            10000, 10900, 11002 -> {
                600
            }

            // 使用聚焦通知参数中的超时时长
            10100, 10200, 10400, 10500, 10600, 10700, 10800, 11001 -> {
                getFocusNotificationTimeoutSec(notificationBundle)
            }

            else -> -1
        }
    }

    // 获取聚焦通知超时时长（秒）
    private fun getFocusNotificationTimeoutSec(notificationBundle: Bundle): Int {
        // 从Bundle中获取custom参数的值
        val focusParamsStr = notificationBundle.getString("miui.focus.param.custom")
        val errorTag = "UmeSDK_BaseUmeNotificationViewBinder"
        // A missing or empty param string gives -1 without parsing. Text that is not valid JSON
        // makes the JSONObject constructor below throw JSONException, which this method does not
        // catch.
        if (focusParamsStr.isNullOrEmpty()) {
            Log.e(errorTag, "getFocusNotificationTimeoutSec: can not get focus notification param")
            return -1
        }
        // 解析JSON字符串
        val jsonObject = JSONObject(focusParamsStr)
        // 从JSON对象中获取timeout字段的值
        val timeout = jsonObject.optInt("timeout", -1)
        // A missing field or an explicit -1 both return -1. Any other value is read as minutes and
        // scaled to seconds, e.g. 5 becomes 300.
        if (timeout == -1) {
            Log.e(errorTag, "getFocusNotificationTimeoutSec: focus notification timeout is not set")
            return -1
        }
        // 将分钟转换为秒
        return timeout * 60
    }

    // 返回当前行程状态对应的信息值
    fun requireStatusInfoValue(wrapper: UmeDisplayWrapper): String? {
        // Chooses a wrapper field by the raw trip status only, ignoring the healthy status. For
        // example, 10500 returns the boarding gate and 10800 the seat, while any status outside
        // the four groups returns null.
        val tripStatus = requireTripStatus(wrapper)
        return when (tripStatus) {
            10100, 10101, 10200, 10300 -> wrapper.checkInCounter
            10400, 10500, 10600, 10700 -> wrapper.boardingGate
            10800 -> wrapper.seatNumber
            10900 -> wrapper.carousel
            else -> null
        }
    }

    // 根据最终状态计算AOD文字部分，无对应文字时返回""
    private fun getAodAndStatusText(
        finalStatus: Int,
        resProvider: NotificationResourceProvider,
        data: UmeDisplayWrapper
    ): String {
        val depDate = data.departureDate

        // 转换后的出发日期
        val dateFormat = resProvider.provideTravelNotificationStatusResource(10000)
        // The provider's text for status 10000 serves as the date format and must be non-null,
        // because !! throws otherwise.
        val dateStr = getFormattedDepartureDate(dateFormat!!, depDate)
        // Example: 10500 with gate "B7" and seat "12A" joins the gate line and the seat line with
        // a space. Statuses 11001 and 11002 return the provider's status text, which must be
        // non-null. Unlisted statuses return "", so the caller can fall back.
        return when (finalStatus) {
            10100 -> "$dateStr ${resProvider.provideTravelNotificationStatusResource(finalStatus)}"

            10101, 10300 -> getInfoText(1, data, resProvider)

            10200 -> getAodAndStatusTextForCheckedIn(resProvider, data, depDate, dateStr)

            10400 -> getInfoText(2, data, resProvider)

            10500, 10600 -> "${getInfoText(2, data, resProvider)} ${getInfoText(3, data, resProvider)}"

            10700, 10800 -> getInfoText(3, data, resProvider)

            10900 -> getInfoText(4, data, resProvider)

            11001, 11002 -> resProvider.provideTravelNotificationStatusResource(finalStatus)!!

            else -> ""
        }
    }

    // 距计划起飞超过3小时显示日期，否则显示值机柜台信息
    private fun getAodAndStatusTextForCheckedIn(
        resProvider: NotificationResourceProvider,
        data: UmeDisplayWrapper,
        depDate: LocalDate?,
        dateStr: String
    ): String {
        // Joins the departure date and the planned time into one string and converts it to epoch
        // seconds, to compare with the current time in seconds.
        val planTimeSec = dateStrTransTimeSec("$depDate ${data.departurePlanTime}")
        val timeNow = System.currentTimeMillis() / 1000
        // More than 10800 seconds (3 hours) before the planned time shows the date. For example, 4
        // hours ahead gives dateStr and 2 hours ahead gives the check-in counter text.
        return if (planTimeSec - timeNow > 3 * 60 * 60) {
            dateStr
        } else {
            getInfoText(1, data, resProvider)
        }
    }

    /**
     * Types 1 to 4 select check-in counter, boarding gate, seat and carousel. The result is the
     * provider's title for the type, a space, then the value, e.g. type 2 with gate "B7" gives
     * "<title> B7". A null or empty value, or any other type, gives "".
     */
    private fun getInfoText(infoType: Int, data: UmeDisplayWrapper, resProvider: NotificationResourceProvider): String {
        val infoValue = if (infoType == 1) {
            data.checkInCounter
        } else if (infoType == 2) {
            data.boardingGate
        } else if (infoType == 3) {
            data.seatNumber
        } else if (infoType == 4) {
            data.carousel
        } else {
            ""
        }
        if (infoValue.isNullOrEmpty()) {
            return ""
        }
        return "${resProvider.provideTravelInfoTitle(infoType)} $infoValue"
    }

    // 通知使用的Logo资源
    fun getLogoResource(): Int {
        // The same drawable that setupLogo places in iv_logo.
        return R.drawable.pa_ic_logo_ume_plane_default
    }

    // 健康状态为11002时优先返回健康状态，否则返回行程状态
    fun getTripStatus(wrapper: UmeDisplayWrapper): Int {
        val rawTripStatus = requireTripStatus(wrapper)
        val rawHealthyStatus = requireHealthyStatus(wrapper)
        // Only healthy status 11002 overrides the trip status here, a narrower rule than the 11000
        // check used for the island and AOD text.
        return if (rawHealthyStatus == 11002) rawHealthyStatus else rawTripStatus
    }

    // 根据状态返回需展示的两个信息类型，-1 表示无
    fun getInfoName(infoType: Int): Pair<Int, Int> {
        // The argument is a status code, not an info type. The returned ids are the ones
        // getInfoValue accepts, e.g. 10800 gives (3, 4), seat then carousel, and -1 marks an empty
        // slot.
        return when (infoType) {
            10100, 10101, 10200, 10300, 11001 -> {
                Pair(1, 2)
            }
            10400, 10500, 10600, 10700 -> {
                Pair(2, 3)
            }
            10800 -> {
                Pair(3, 4)
            }
            10900 -> {
                Pair(4, -1)
            }
            else -> Pair(-1, -1)
        }
    }

    // 根据信息类型返回对应的值，无对应类型时返回null
    fun getInfoValue(infoId: Int?, wrapper: UmeDisplayWrapper): String? {
        // Uses the same id-to-field mapping as getInfoText but returns the raw value; null or any
        // id outside 1 to 4 gives null.
        return when (infoId) {
            1 -> {
                wrapper.checkInCounter
            }
            2 -> {
                wrapper.boardingGate
            }
            3 -> {
                wrapper.seatNumber
            }
            4 -> {
                wrapper.carousel
            }
            else -> {
                null
            }
        }
    }

    // AOD及状态文字部分
    fun generateAodAndStatusText(wrapper: UmeDisplayWrapper): String {
        // Reads the shared provider from NotificationContext; without one no text can be built, so
        // "" is returned.
        val resourceProvider = NotificationContext.notificationResourceProvider
        if (resourceProvider == null) {
            Log.e("UmeSDK_BaseUmeNotificationViewBinder", "generateAodTitle failed: provider = null")
            return ""
        }
        val rawStatus = requireTripStatus(wrapper)
        val healthyStatus = requireHealthyStatus(wrapper)
        // 取得需要使用的有效状态
        val finalStatus = if (healthyStatus == 11000) {
            rawStatus
        } else {
            healthyStatus
        }
        val aodStatusText = getAodAndStatusText(finalStatus, resourceProvider, wrapper)
        // When the status yields no text, the travel number is used, and "" only if that is null
        // too.
        return aodStatusText.ifEmpty {
            wrapper.travelNo ?: ""
        }
    }

    // 构建通知栏/锁屏/息屏通知
    override fun buildNotificationControlParams(
        context: Context,
        data: UmeDisplayWrapper
    ): Bundle {
        val config = NotificationContext.umeNotificationConfigManager

        // Back-screen mode comes first and applies BackScreenNotificationParams to the base bundle
        // with no AOD text. A null config manager fails this check but passes the next one, since
        // null != false, so it takes the AOD path.
        if (config?.isShowBackScreenNotification() == true) {
            return super.buildNotificationControlParams(context, data).apply {
                BackScreenNotificationParams().apply(context, this)
            }

        } else if (NotificationContext.umeNotificationConfigManager?.isShowOs2AodNotification(3) != false) {
            val finalStatusText = generateAodAndStatusText(data)
            // Without AOD text, the base bundle is returned with no style params.
            if (finalStatusText.isEmpty()) {
                Log.e("UmeSDK_BaseUmeNotificationViewBinder", "buildNotificationControlParams: aodTitle is empty.")
                return super.buildNotificationControlParams(context, data)
            }

            return super.buildNotificationControlParams(context, data).apply {
                // The AOD title is the status text, and the picture is the fixed logo from
                // getLogoResource.
                StyleNotificationParams(
                    aodTitle = finalStatusText,
                    aodPicResource = getLogoResource()
                ).apply(context, this)
            }

        } else return super.buildNotificationControlParams(context, data)
    }

    fun setupLogo(remoteViews: RemoteViews, remoteViewIDs: RemoteViewIDs) {
        setImageResource(
            remoteViews,
            "iv_logo",
            R.drawable.pa_ic_logo_ume_plane_default,
            remoteViewIDs
        )
    }

    fun setupTimes(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        isUseEst: Boolean
    ) {
        // isUseEst goes straight to the wrapper's getters; a null time sets the view to an empty
        // string.
        val depTime = wrapper.getDepartureEstTime(isUseEst)
        setTextViewText(
            remoteViews,
            "tv_dept_time",
            depTime ?: "",
            remoteViewIDs
        )

        val arrTime = wrapper.getArrivalEstTime(isUseEst)
        setTextViewText(
            remoteViews,
            "tv_arrival_time",
            arrTime ?: "",
            remoteViewIDs
        )
    }

    fun setupNotificationRootClick(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper
    ) {
        setClickIntent(
            applicationContext,
            remoteViews,
            "root_layout",
            0,
            remoteViewIDs,
            wrapper
        )
    }

    fun setTravelIcon(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        // The provider gets true only when travelType is 1; every other travel type gets the false
        // icon.
        setImageResource(
            remoteViews, "iv_travel_type",
            provider.provideFocusNotificationTravelIcon(wrapper.travelType == 1), remoteViewIDs
        )
    }
}
