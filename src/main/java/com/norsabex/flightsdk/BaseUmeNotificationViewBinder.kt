/*
 * Shared base for flight notification view binders that fill RemoteViews from a UmeDisplayWrapper.
 * Each setup helper reads the trip status and the healthy status through the inherited
 * requireTripStatus and requireHealthyStatus. It then asks a NotificationResourceProvider for
 * text, colours or images, and writes them to views looked up by string key through RemoteViewIDs.
 * buildNotificationControlParams builds the base control bundle and adds an AOD title and icon
 * when generateAodTitle can produce a title. isDarkRemoteView, which subclasses override, selects
 * the dark variant of the travel type icon.
 */
package com.norsabex.flightsdk

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import com.norsabex.flightsdk.item.UmeDisplayWrapper
import com.norsabex.flightsdk.notification.core.NotificationContext
import com.norsabex.flightsdk.notification.core.bean.StyleNotificationParams
import com.norsabex.flightsdk.notification.core.builder.BaseNotificationViewBinder
import com.norsabex.flightsdk.notification.core.builder.NotificationConfigProcessor
import com.norsabex.flightsdk.notification.core.builder.NotificationPendingIntentFactory
import com.norsabex.flightsdk.notification.core.builder.NotificationResourceProvider
import com.norsabex.flightsdk.notification.core.builder.NotificationStatusParser
import com.norsabex.flightsdk.notification.core.builder.RemoteViewIDs

import org.json.JSONException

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

    /**
     * Status codes whose AOD title is the provider's status resource alone; generateAodTitle
     * checks the effective status against this list before falling back to a name plus info. This
     * list overlaps the float set but differs from it: 10300 floats but is not listed here, while
     * 10600 and 10700 are listed but do not float.
     */
    private val statusDisplayedList = listOf(
        10100,
        10101,
        10500,
        10600,
        10700,
        11001,
        11002
    )

    /**
     * Adds codes to the set passed in by the base class. Codes already in the set are kept, and
     * adding a code that is already present changes nothing.
     */
    override fun addFloatStatusList(floatSet: MutableSet<Int>) {
        floatSet.add(10100)
        floatSet.add(10101)
        floatSet.add(10300)
        floatSet.add(10500)

        floatSet.add(11001)
        floatSet.add(11002)
    }

    /**
     * Maps three status codes to the value 30 in the base class's timeout map, overwriting any
     * existing entry for those keys; 11002 also appears in the float set.
     */
    override fun addTimeoutStatusList(timeoutMap: MutableMap<Int, Int>) {
        timeoutMap[10900] = 30
        timeoutMap[11002] = 30
        timeoutMap[10200] = 30

    }

    /**
     * Picks the wrapper field shown beside the status, keyed on the trip status: 10500 yields
     * boardingGate and 10900 yields carousel. Any code not listed returns null, which
     * setupStatusInfo and generateAodTitle treat as no info.
     */
    fun requireStatusInfoValue(wrapper: UmeDisplayWrapper): String? {
        return when (requireTripStatus(wrapper)) {
            10100,
            10101,
            10200,
            10300 -> {
                wrapper.checkInCounter
            }

            10400,
            10500,
            10600 -> {
                wrapper.boardingGate
            }

            10700,
            10800 -> {
                wrapper.seatNumber
            }

            10900 -> {
                wrapper.carousel
            }

            else -> {
                null
            }
        }
    }

    /**
     * Sets iv_logo to the default plane logo, the same drawable that
     * buildNotificationControlParams uses as the AOD icon.
     */
    fun setupLogo(
        remoteViews: RemoteViews, remoteViewIDs: RemoteViewIDs
    ) {
        setImageResource(
            remoteViews,
            "iv_logo",
            R.drawable.pa_ic_logo_ume_plane_default,
            remoteViewIDs
        )
    }

    /**
     * Colours and fills tv_status. A healthy status other than 11000 wins: the colour call gets
     * isHealthyStatus true and the text is looked up by that healthy code. With 11000, the colour
     * call gets false and the text comes from the trip status; healthy 11002 with trip 10500 shows
     * the text for 11002.
     */
    fun setupStatus(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val realStatus = requireTripStatus(wrapper)
        val healthyCodeStatus = requireHealthyStatus(wrapper)

        val isHealthyStatus =
            healthyCodeStatus != 11000

        val colorRes = provider.provideAodNotificationStatusColorResource(
            true, isHealthyStatus
        )
        setTextViewColor(remoteViews, "tv_status", colorRes, remoteViewIDs)
        val statusKey = if (isHealthyStatus) {
            healthyCodeStatus
        } else {
            realStatus
        }
        val status = provider.provideAodNotificationStatusResource(statusKey)
        // When the provider has no text for the key, tv_status keeps the text it already had,
        // although its colour has been set above.
        status?.let {
            setTextViewText(remoteViews, "tv_status", status, remoteViewIDs)
        }
    }

    /**
     * Shows the info from requireStatusInfoValue in tv_name when isDefaultKey is set, otherwise in
     * tv_info. With no info and isHideWithoutInfo false, the view becomes INVISIBLE, keeping its
     * space, and false is returned. In every other case the view is shown and true is returned,
     * with "--" as a placeholder when isHideWithoutInfo is set and info is missing.
     */
    fun setupStatusInfo(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        isHideWithoutInfo: Boolean = false,
        isDefaultKey: Boolean = false
    ): Boolean{
        var isHide = true
        val viewKey = if (isDefaultKey) "tv_name" else "tv_info"
        val info = requireStatusInfoValue(wrapper)
        if (info.isNullOrEmpty() && !isHideWithoutInfo) {
            setViewVisibility(
                remoteViews, viewKey, View.INVISIBLE, remoteViewIDs
            )
            isHide = false
        } else {
            setViewVisibility(remoteViews, viewKey, View.VISIBLE, remoteViewIDs)
            if (isHideWithoutInfo && info.isNullOrEmpty()) {
                setTextViewText(remoteViews, viewKey, "--", remoteViewIDs)
            } else {
                setTextViewText(remoteViews, viewKey, info, remoteViewIDs)
            }
        }
        return isHide
    }

    /**
     * Fills tv_name with the AOD or status bar name for the trip status, chosen by isAod. Returns
     * true when the name is null or empty and the view was made INVISIBLE, false when it was
     * shown. setupStatusInfo with isDefaultKey writes the same tv_name view, so whichever runs
     * later decides its content.
     */
    fun setupStatusName(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider,
        isAod: Boolean
    ): Boolean {
        var isStatueNameEmpty = true
        val realStatus = requireTripStatus(wrapper)
        val statusKey: String? = if (isAod) {
            provider.provideAodNotificationStatusName(realStatus)
        } else {
            provider.provideStatusBarNotificationStatusName(realStatus)
        }
        if (statusKey.isNullOrEmpty()) {
            setViewVisibility(remoteViews, "tv_name", View.INVISIBLE, remoteViewIDs)
            isStatueNameEmpty = true
        } else {
            setViewVisibility(remoteViews, "tv_name", View.VISIBLE, remoteViewIDs)
            setTextViewText(remoteViews, "tv_name", statusKey, remoteViewIDs)
            isStatueNameEmpty = false
        }
        return isStatueNameEmpty
    }

    /**
     * Writes departure and arrival times from the wrapper, choosing AOD or normal times by isAod.
     * A null time is written as an empty string, so the view is cleared rather than left with
     * older text.
     */
    fun setupTimes(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        isAod: Boolean
    ) {
        val deptTime = wrapper.getDepartureEstTime(isAod)
        setTextViewText(
            remoteViews,
            "tv_dept_time",
            deptTime ?: "",
            remoteViewIDs
        )

        val arrTime = wrapper.getArrivalEstTime(isAod)
        setTextViewText(
            remoteViews,
            "tv_arrival_time",
            arrTime ?: "",
            remoteViewIDs
        )
    }

    fun setupTravelTypeIcon(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        // True only when the healthy status is exactly 11002. With the constant true and the dark
        // flag from isDarkRemoteView, this lets the provider choose the icon resource.
        val isInternational =
            (requireHealthyStatus(wrapper) == 11002)
        setImageResource(
            remoteViews,
            "iv_travel_type",
            provider.provideFocusNotificationTravelTypeResource(
                true, this.isDarkRemoteView(),
                isInternational
            ),
            remoteViewIDs
        )
    }


    /**
     * If the config manager returns false from isShowOs2AodNotification(3, trip status), the base
     * bundle is returned untouched. A null manager makes the comparison with false fail, so the
     * AOD branch is taken. A null or empty title is logged and yields the base bundle. Otherwise
     * StyleNotificationParams writes the title and the plane icon into that same bundle object,
     * which is then returned.
     */
    @Throws(JSONException::class)
    override fun buildNotificationControlParams(
        context: Context, data: UmeDisplayWrapper
    ): Bundle {
        val rawTrip = requireTripStatus(data)
        return if (NotificationContext.umeNotificationConfigManager?.isShowOs2AodNotification(
                3, rawTrip
            ) == false
        ) {
            super.buildNotificationControlParams(
                context, data
            )
        } else {
            val aodTitle = generateAodTitle(data)
            if (aodTitle.isNullOrEmpty()) {
                Log.e(
                    "Travel.BaseUmeNotificationViewBinder",
                    "buildNotificationControlParams: aodTitle is empty."
                )
                super.buildNotificationControlParams(
                    context, data
                )
            } else {
                val bundle: Bundle = super.buildNotificationControlParams(
                    context, data
                )
                StyleNotificationParams(
                    aodTitle = aodTitle,

                    aodIcon = R.drawable.pa_ic_logo_ume_plane_default
                ).apply(
                    context, bundle
                )
                bundle
            }
        }
    }

    /**
     * Reports true for any data; the trip status is only logged at verbose level.
     */
    override fun isNotificationReopen(data: UmeDisplayWrapper): Boolean {
        Log.v(
            "Travel.BaseUmeNotificationViewBinder",
            "isNotificationReopen: tripRawStatus = ${data.tripStatus}"
        )
        return true
    }

    /**
     * Returns null when no provider is registered or when neither a name nor info exists.
     */
    private fun generateAodTitle(data: UmeDisplayWrapper): String? {
        val provider = NotificationContext.notificationResourceProvider
        if (provider == null) {
            Log.e("Travel.BaseUmeNotificationViewBinder", "generateAodTitle: provider = null")
            return null
        }
        var status = requireHealthyStatus(data)
        val tripStatus = requireTripStatus(data)
        // Fall back to the trip status when the healthy status is 11000
        if (status == 11000) {
            status = tripStatus
        }
        // Listed statuses use only the provider's status resource, which may itself be null.
        if (statusDisplayedList.contains(status)) {
            return provider.provideAodNotificationStatusResource(status)
        }
        // Otherwise the name comes from the trip status, not the effective status, and is joined
        // to the info by one space: name "N" and info "7" give "N 7". If only one is present, it
        // is used alone. For example, healthy 11000 with trip 10900 gives effective 10900, which
        // is not listed, so the title is the name for 10900 plus the carousel.
        val statusName = provider.provideAodNotificationStatusName(tripStatus)
        val statusInfo = requireStatusInfoValue(data)
        return if (statusName.isNullOrEmpty() && statusInfo.isNullOrEmpty()) {
            Log.e(
                "Travel.BaseUmeNotificationViewBinder",
                "generateAodTitle: statusName & statusInfo are all empty"
            )
            null
        } else if (!statusName.isNullOrEmpty() && !statusInfo.isNullOrEmpty()) {
            "$statusName $statusInfo"
        } else {
            if (statusName.isNullOrEmpty()) {
                statusInfo
            } else {
                statusName
            }
        }
    }

    /**
     * Attaches the click intent from the inherited setClickIntent to the root_layout view, passing
     * 0 and the wrapper through unchanged.
     */
    fun setupNotificationRootClick(remoteViews: RemoteViews,
                                   remoteViewIDs: RemoteViewIDs,
                                   wrapper: UmeDisplayWrapper) {
        setClickIntent(applicationContext, remoteViews, "root_layout", 0, remoteViewIDs, wrapper)
    }

}
