/*
 * Builds the travel focus notification, its island views and its always-on-display (AOD) styling
 * for flight and train trips, as a layer over the flight SDK's base binder.
 * buildIsLandControlParams and generateAodTitle each pick one status code from the trip status and
 * the notification status. They then map that code to a title, info text, pictures and a timeout
 * using the helper lookups further down. buildNotificationControlParams picks the back-screen path
 * or the AOD path from NotificationContext configuration. The only state kept between calls is
 * timeCache, which updateTimeViews overwrites.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.norsabex.flightsdk.external.notification.BackScreenNotificationParams
import com.norsabex.flightsdk.external.notification.BaseNotificationViewBinder
import com.norsabex.flightsdk.external.notification.IslandParams
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import com.norsabex.flightsdk.external.notification.RemoteViewIDs
import com.norsabex.flightsdk.external.notification.StyleNotificationParams
import org.json.JSONObject

abstract class BaseTravelNotificationViewBinder(
    context: Context,
    statusParser: NotificationStatusParser<TravelDisplayWrapper>,
    timeProcessor: NotificationConfigProcessor<TravelDisplayWrapper>,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseNotificationViewBinder<TravelDisplayWrapper>(context, statusParser, timeProcessor, pendingIntentFactory) {
    /**
     * Tag shared by every log call in this class.
     */
    private val logTag: String = "Travel.BaseTravelNotificationViewBinder"
    /**
     * Holds the last departure and arrival texts written by updateTimeViews; nothing else in this
     * class writes to it.
     */
    private val timeCache = TravelNotificationDescription()

    /**
     * Adds the status codes listed here to the set the base binder passes in; codes already in the
     * set stay as they are.
     */
    override fun addFloatStatusList(floatSet: MutableSet<Int>) {
        floatSet.add(10000)
        floatSet.add(10300)
        floatSet.add(10100)
        floatSet.add(10101)
        floatSet.add(10500)
        floatSet.add(10600)
        floatSet.add(11001)
        floatSet.add(11002)
        floatSet.add(2001)
        floatSet.add(2002)
        floatSet.add(2003)
        floatSet.add(2100)
        floatSet.add(2200)
        floatSet.add(2300)
        floatSet.add(3100)
        floatSet.add(3200)
        floatSet.add(3300)
    }

    /**
     * Maps status codes to values in the base binder's timeout map; these assignments replace any
     * entries already there for the same keys.
     */
    override fun addTimeoutStatusList(timeoutMap: MutableMap<Int, Int>) {
        timeoutMap[10000] = 10
        timeoutMap[10900] = 60
        timeoutMap[2001] = 30
        timeoutMap[2002] = 30
        timeoutMap[2003] = 30
        timeoutMap[3300] = 10
        timeoutMap[11002] = 60

    }

    /**
     * Builds the island for one trip in five steps: choose a status, derive the island type, title
     * and info from it, then the pictures, colour and timeout.
     */
    override fun buildIsLandControlParams(
        context: Context,
        notificationBundle: Bundle,
        data: TravelDisplayWrapper,
        provider: NotificationResourceProvider
    ): Bundle {
        var currentStatus = requireTripStatus(data)
        val rawNotificationStatus = requireHealthyStatus(data)
        // A train counts as unhealthy when its notification status is 3000. A flight counts as
        // unhealthy when its notification status is 11000 or its trip status is 10900.
        val healthyStatus = if (data.isTrain) rawNotificationStatus != 3000
                else rawNotificationStatus != 11000 && currentStatus != 10900
        // When healthy, the notification status replaces the trip status for every lookup below.
        // Otherwise the trip status is kept.
        if (healthyStatus) {
            currentStatus = rawNotificationStatus
        }
        // Trains always get type 1. A flight gets -1 for status -1, type 1 for the four listed
        // codes, and type 2 for anything else.
        var bigIslandType = if (data.isTrain) 1 else {
            when (currentStatus) {
                -1 -> -1
                2300, 10000, 10700,
                11002 -> 1

                else -> 2
            }
        }

        // Flights on type 1 show the travel number and other flights show the status text. Trains
        // show the status text only for 3200, and the travel number otherwise.
        var statusTitle = if (data.isFlight) {
            when (bigIslandType) {
                1 -> data.travelNo
                else -> provider.provideTravelNotificationStatusResource(currentStatus)
            }
        } else {
            when (currentStatus) {
                3200 -> provider.provideTravelNotificationStatusResource(currentStatus)
                else -> data.travelNo
            }
        }
        // Flight 10000 shows the formatted departure date and flight 11001 shows the departure
        // time. Other flights use the status text on type 1, or a trip field from
        // getTripStatusText otherwise. Trains use status strings, except 3200, which shows gate2.
        var statusInfo: String? = if (data.isFlight) {
            when (currentStatus) {
                10000 -> {
                    TravelTimeUtil.formatDatePattern(
                        provider.provideFocusNotificationTravelTitleDateText(),
                        data.departureDate
                    )
                }

                11001 -> {
                    data.getDepartureTimeDisplay(true)
                }

                else -> when (bigIslandType) {
                    1 -> provider.provideTravelNotificationStatusResource(currentStatus)
                    else -> getTripStatusText(data)
                }
            }
        } else {
            when (currentStatus) {
                2400, 3100 -> getTrainStatusText(currentStatus)
                3200 -> data.gate2
                3300 ->getTrainStatusText(currentStatus)
                2001, 2002,
                2003 ->getTrainStatusText(currentStatus)

                else -> getTripStatusText(data)
            }
        }
        // When either text is missing, the island falls back to type 1 with the travel number as
        // title and the status resource as info. For example, a train at 2100 with no gate2 gets
        // this fallback.
        if (statusTitle.isNullOrEmpty() || statusInfo.isNullOrEmpty()) {
            Log.d(logTag, "buildIsLandControlParams: statusTitle or statusInfo is empty")
            bigIslandType = 1
            statusInfo = provider.provideTravelNotificationStatusResource(currentStatus)
            statusTitle = data.travelNo
        }
        // The same lookup is made twice; the last argument selects the small-island picture
        // instead of the big one.
        val statusImgResource =
            provider.provideIslandPicInfoResource(bigIslandType, currentStatus, healthyStatus, data.isTrain, false)
        val smallIslandImgResource =
            provider.provideIslandPicInfoResource(bigIslandType, currentStatus, healthyStatus, data.isTrain, true)
        val colorStr = provider.provideAodNotificationStatusColorResourceStr(data.isFlight, healthyStatus)
        // Train 2001 to 2003 gets 1800 seconds. Other trains read the timeout from the bundle,
        // which gives -1 if it is absent. Flights get 600 for 10000, 10900 and 11002, and -1
        // otherwise.
        val islandTimeout: Int = if (data.isTrain) {
            if (currentStatus == 2001 || currentStatus == 2002 || currentStatus == 2003) {
                1800
            } else {
                getFocusNotificationTimeoutSec(notificationBundle)
            }
        } else {
            when (currentStatus) {
                10000 ,
                10900 ,
                11002-> 600
                else -> -1
            }
        }
        Log.d(logTag, "buildIsLandControlParams: bigIslandType = $bigIslandType, statusTitle = $statusTitle, statusInfo = $statusInfo, statusImgResource = $statusImgResource, smallIslandImgResource = $smallIslandImgResource, colorStr = $colorStr, islandTimeout = $islandTimeout")
        // Island params are applied only with a picture, a colour and a title; otherwise only the
        // base binder's bundle is built.
        if (statusImgResource != -1 && colorStr.isNotEmpty() && !statusTitle.isNullOrEmpty()) {
            // The base params are built first, then IslandParams writes into notificationBundle,
            // and the base result is returned unchanged.
            val controlParams = super.buildIsLandControlParams(context, notificationBundle, data, provider)
            IslandParams(
                bigIslandType,
                statusTitle,
                statusInfo ?: "--",
                statusImgResource,
                colorStr,
                islandTimeout,
                smallIslandImgResource
            ).apply(context, notificationBundle)
            return controlParams
        } else {
            return super.buildIsLandControlParams(context, notificationBundle, data, provider)
        }
    }

    // Reads the focus notification timeout (minutes) from the custom focus param and converts it to seconds
    private fun getFocusNotificationTimeoutSec(notificationBundle: Bundle): Int {
        val customParam = notificationBundle.getString("miui.focus.param.custom")
        if (customParam.isNullOrEmpty()) {
            Log.e(logTag, "getFocusNotificationTimeoutSec: can not get focus notification param")
            return -1
        }
        // Malformed JSON makes the JSONObject constructor throw, and nothing here catches it. A
        // missing or -1 timeout returns -1. For example, a timeout of 10 returns 600.
        val timeout = JSONObject(customParam).optInt("timeout", -1)
        if (timeout == -1) {
            Log.e(logTag, "getFocusNotificationTimeoutSec: focus notification timeout is not set")
            return -1
        }
        return timeout * 60
    }

    /**
     * Back-screen params win when enabled. The plain base bundle is returned only when the manager
     * exists and reports AOD as off for argument 2.
     */
    override fun buildNotificationControlParams(context: Context, data: TravelDisplayWrapper): Bundle {
        val notificationConfigManager = NotificationContext.umeNotificationConfigManager
        if (notificationConfigManager?.isShowBackScreenNotification() == true) {
            val bundle = super.buildNotificationControlParams(context, data)
            BackScreenNotificationParams().apply(context, bundle)
            return bundle
        } else if (NotificationContext.umeNotificationConfigManager?.isShowOs2AodNotification(2) == false){
            return super.buildNotificationControlParams(context, data)
        } else {
            val logoId = getLogoResource(data)
            val aodTitle = generateAodTitle(data)
            val bundle = super.buildNotificationControlParams(context, data)
            StyleNotificationParams(aodTitle = aodTitle, aodPicResource = logoId).apply(context, bundle)
            return bundle
        }

    }

    /**
     * The value returned by getNotifyTime(false) is compared as a status code. Trains reopen at
     * 2300 or below, or at 2400. Any other trip reopens only if it is a flight.
     */
    override fun isNotificationReopen(data: TravelDisplayWrapper): Boolean {
        val rawNotificationStatus = data.getNotifyTime(false)
        val isTrain = data.isTrain
        val isFlight = data.isFlight
        Log.i(
            logTag,
            "isNotificationReopen isTrain $isTrain isFlight $isFlight rawNotificationStatus = $rawNotificationStatus"
        )
        if (isTrain) {
            return rawNotificationStatus <= 2300 || rawNotificationStatus == 2400
        }
        return isFlight
    }

    /**
     * Returns an empty string when no resource provider is registered. Otherwise it always returns
     * the travel number, or an empty string, whenever the status gives no text.
     */
    fun generateAodTitle(wrapper: TravelDisplayWrapper): String {
        val provider = NotificationContext.notificationResourceProvider
        if (provider == null) {
            Log.e(logTag, "generateAodTitle failed: provider = null")
            return ""
        }
        val rawStatus = requireTripStatus(wrapper)
        val rawNotificationStatus = requireHealthyStatus(wrapper)
        // Unlike the island path, this uses the notification status unless it is 3000 or 11000,
        // and it does this for both trains and flights.
        val currentStatus = if (rawNotificationStatus != 3000 && rawNotificationStatus != 11000) rawNotificationStatus else rawStatus
        val defaultTitle = TravelTimeUtil.formatDatePattern(
            provider.provideTravelNotificationStatusResource(10000)!!,
            wrapper.departureDate
        )

        // Info type shown in the title for each status
        val infoNameList = mapOf(
            10300 to 1,
            10700 to 3,
            10900 to 4,
            2100 to 5,
            2200 to 5,
            2300 to 3,
        )

        // Holds the same keys as infoNameList, so the lookup in the first branch always finds a
        // value.
        val infoNamePairList = listOf(
            10300,
            10700,
            10900,
            2100,
            2200,
            2300
        )

        var aodText = when (currentStatus) {
            in infoNamePairList -> {
                var name = infoNameList[currentStatus]
                getTripInfoText(name!!, wrapper, provider)
            }

            10000 -> {
                defaultTitle
            }

            // Joins gate and seat with a space. If only the seat is set, the text starts with a
            // space.
            10500, 10600 -> {
                getTripInfoText(2, wrapper, provider) + " " + getTripInfoText(3, wrapper, provider)
            }

            11001,
            11002 ->
                provider.provideTravelNotificationStatusResource(currentStatus)!!

            2001 -> {
                wrapper.travelNo + applicationContext.getString(R.string.pa_travel_train_ticket_purchase)
            }
            2002 -> {
                wrapper.travelNo + applicationContext.getString(R.string.pa_travel_train_ticket_change)
            }
            2003 -> {
                wrapper.travelNo + applicationContext.getString(R.string.pa_travel_train_ticket_waitlist)
            }
            2400,
            3100,
            3300 ->
                getTrainStatusText(currentStatus)!!

            // Appends gate2 directly after the status text when it is present.
            3200 ->
                getTrainStatusText(currentStatus)!! + (wrapper.gate2?.takeIf { it.isNotEmpty() }
                    ?: "")

            else -> {
                ""
            }
        }
        if (aodText.isEmpty()) {
            aodText = wrapper.travelNo ?: ""
        }
        Log.d(
            logTag,
            "generateAodTitle: aodText = $aodText"
        )
        return aodText
    }

    /**
     * Flights with notification status 11002 report that status; every other trip reports its raw
     * trip status.
     */
    fun getDisplayStatus(wrapper: TravelDisplayWrapper): Int {
        val rawStatus = requireTripStatus(wrapper)
        val rawNotificationStatus = requireHealthyStatus(wrapper)
        val isFlightLost = rawNotificationStatus == 11002
        val displayStatus = if (wrapper.isFlight) {
            if (isFlightLost) {
                rawNotificationStatus
            } else {
                rawStatus
            }
        } else {
            rawStatus
        }
        return displayStatus
    }

    /**
     * True when the notification status is 11002, or when the trip status is 3100 or 3200, for
     * flights and trains alike.
     */
    fun isSpecialStatus(wrapper: TravelDisplayWrapper): Boolean {
        val rawStatus = requireTripStatus(wrapper)
        val rawNotificationStatus = requireHealthyStatus(wrapper)
        val isFlightLost = rawNotificationStatus == 11002
        return isFlightLost
                || rawStatus == 3100
                || rawStatus == 3200
    }

    /**
     * Returns null for any code not listed; the AOD title then falls back to the travel number.
     */
    fun getTrainStatusText(status: Int): String? {
        val context = applicationContext
        return when (status) {
            3100 -> context.getString(R.string.pa_travel_train_delay)
            3200 -> context.getString(R.string.pa_travel_train_gate_changed)
            3300 -> context.getString(R.string.pa_travel_train_refund)
            2001 -> context.getString(R.string.pa_travel_train_ticket_purchase)
            2002 -> context.getString(R.string.pa_travel_train_ticket_change)
            2003 -> context.getString(R.string.pa_travel_train_ticket_waitlist)
            2100 -> context.getString(R.string.pa_travel_train_departure_reminder)
            2200 -> context.getString(R.string.pa_travel_train_scheduled_departure)
            2300 -> context.getString(R.string.pa_travel_train_during_the_trip)
            2400 -> context.getString(R.string.pa_travel_train_planned_arrival)
            else -> null
        }
    }

    /**
     * Prefixes a non-empty field with its provider title. For example, type 2 with boardGate "A12"
     * gives the title, a space, then "A12". Empty, null or unknown types give an empty string.
     */
    private fun getTripInfoText(infoType: Int, wrapper: TravelDisplayWrapper, provider: NotificationResourceProvider): String {
        var info = when (infoType) {
            1 -> wrapper.checkInTable
            2 -> wrapper.boardGate
            3 -> wrapper.seatNumber2
            4 -> wrapper.luggageId
            5 -> wrapper.gate2
            else -> ""
        }
        if (!info.isNullOrEmpty()) {
            info = provider.provideTravelInfoTitle(infoType) + " " + info
        } else {
            info = ""
        }
        return info
    }

    /**
     * Uses the same type-to-field mapping as getTripInfoText but adds no title, and returns null
     * for a null or unknown type.
     */
    fun getTripInfo(infoName: Int?, wrapper: TravelDisplayWrapper): String? {
        return when (infoName) {
            1 -> wrapper.checkInTable
            2 -> wrapper.boardGate
            3 -> wrapper.seatNumber2
            4 -> wrapper.luggageId
            5 -> wrapper.gate2
            else -> null
        }
    }

    /**
     * Picks the trip field that matches the raw trip status, ignoring the notification status;
     * unlisted statuses give null.
     */
    fun getTripStatusText(data: TravelDisplayWrapper): String? {
        val rawTripStatus = requireTripStatus(data)
        return when (rawTripStatus) {
            2100,
            2200 -> data.gate2
            2300 -> data.seatNumber2
            2400 -> data.arrivalStation
            10100,
            10101,
            10200,
            10300 -> data.checkInTable
            10400,
            10500,
            10600 -> data.boardGate
            10700,
            10800 -> data.seatNumber2
            10900 -> data.luggageId

            else -> null
        }
    }

    /**
     * Sets the travel type icon on the big view, choosing the flight icon or the other icon from
     * isFlight.
     */
    fun setTravelIcon(
        bigView: RemoteViews,
        ds: RemoteViewIDs,
        wrapper: TravelDisplayWrapper,
        resourceProvider: NotificationResourceProvider
    ) {
        setImageResource(
            bigView,
            "iv_travel_type",
            resourceProvider.provideFocusNotificationTravelIcon(wrapper.isFlight),
            ds
        )
    }

    /**
     * Returns a pair of info types as used by getTripInfo; -1 in either slot means no info. For
     * example, 10900 gives (4, -1), which means luggage only.
     */
    fun getInfoName(status: Int): Pair<Int, Int> {
        val defaultValue = Pair(-1, -1)
        return when (status) {
            10300,
            10500,
            11001 -> Pair(1, 2)
            10600,
            10700 -> Pair(2, 3)

            10900 -> Pair(4, -1)
            else -> defaultValue
        }
    }

    /**
     * travelType 2 selects the train logo; every other value, including unknown ones, gets the
     * default plane logo.
     */
    fun getLogoResource(wrapper: TravelDisplayWrapper): Int {
        return if(wrapper.travelType == 2) {
            R.drawable.pa_ic_logo_train_12306
        } else {
            R.drawable.pa_ic_logo_plane_default
        }
    }

    /**
     * Missing times are shown as empty text, and the same texts are then cached in timeCache.
     */
    fun updateTimeViews(
        bigView: RemoteViews,
        ds: RemoteViewIDs,
        wrapper: TravelDisplayWrapper,
        isTranslateDate: Boolean
    ) {
        val deptText = wrapper.getDepartureTimeDisplay(isTranslateDate) ?: ""
        setTextViewText(bigView, "tv_dept_time", deptText, ds)

        val arrivalText = wrapper.getArrivalTimeDisplay(isTranslateDate) ?: ""
        setTextViewText(bigView, "tv_arrival_time", arrivalText, ds)

        timeCache.deptInfo = deptText
        timeCache.arrivalInfo = arrivalText
    }
}
