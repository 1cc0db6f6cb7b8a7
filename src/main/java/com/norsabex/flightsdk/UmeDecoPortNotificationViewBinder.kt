/*
 * Binds the DecoPort layout of a trip notification. The builder gets a content intent. Then the
 * RemoteViews are filled with logo, status, times, travel number, a status-info line and the
 * take-off and landing flag labels, and finally text colors are set according to whether the trip
 * is canceled. Unlike DecoLand, the travel number has its own view and the info line holds only
 * the status name and info. A missing info line therefore changes the top padding of info_layout
 * rather than the root height.
 */
package com.norsabex.flightsdk

import android.app.Notification
import android.content.Context
import android.view.View
import android.widget.RemoteViews

import com.norsabex.flightsdk.item.UmeDisplayWrapper
import com.norsabex.flightsdk.notification.core.NotificationContext
import com.norsabex.flightsdk.notification.core.builder.NotificationConfigProcessor
import com.norsabex.flightsdk.notification.core.builder.NotificationPendingIntentFactory
import com.norsabex.flightsdk.notification.core.builder.NotificationResourceProvider
import com.norsabex.flightsdk.notification.core.builder.NotificationStatusParser
import com.norsabex.flightsdk.notification.core.builder.RemoteViewIDs

/**
 * Abstract; all constructor arguments are passed unchanged to BaseUmeNotificationViewBinder.
 */
internal abstract class UmeDecoPortNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : BaseUmeNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory) {

    override fun onBindNotificationBuilder(data: UmeDisplayWrapper, builder: Notification.Builder) {
        // Super runs before the content intent is set, so the base builder configuration is kept.
        super.onBindNotificationBuilder(data, builder)
        val pendingIntent = createPendingIntent(applicationContext, 0, data)
        builder.setContentIntent(pendingIntent)
    }

    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        // Only code 11001 sets isOnTime, and only setupTimes uses it.
        val isOnTime = requireHealthyStatus(data) == 11001
        setupLogo(remoteViews, remoteViewIDs)
        setupStatus(remoteViews, remoteViewIDs, data, provider)
        setupTimes(remoteViews, remoteViewIDs, data, isOnTime)
        setupTravelNo(remoteViews, remoteViewIDs, data)
        setupStatusInfoForDeco(remoteViews, remoteViewIDs, data, provider)
        setupFlags(remoteViews, remoteViewIDs, provider)
        // Runs last, so setupTravelNo, setupStatusInfoForDeco and setupFlags have already filled
        // the views it recolors.
        checkCanceledTrip(remoteViews, remoteViewIDs, data, provider)
    }

    /**
     * Same rule as DecoLand, but queried through isShowDecoPortNotification; with no config
     * manager the result defaults to true.
     */
    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        return NotificationContext.getUmeNotificationConfigManager()?.isShowDecoPortNotification(
            3,
            requireTripStatus(data)
        ) ?: true
    }

    private fun setupTravelNo(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: UmeDisplayWrapper
    ) {
        val travelNo = data.travelNoWithoutCompany
        if (travelNo.isNullOrEmpty()) {
            // INVISIBLE keeps the view's space, so neighbouring views do not shift when there is
            // no travel number, whereas tv_info below is removed with GONE.
            setViewVisibility(remoteViews, "tv_travel_no", View.INVISIBLE, remoteViewIDs)
        } else {
            setViewVisibility(remoteViews, "tv_travel_no", View.VISIBLE, remoteViewIDs)
            setTextViewText(remoteViews, "tv_travel_no", travelNo, remoteViewIDs)
        }
    }

    private fun setupStatusInfoForDeco(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val tripStatus = requireTripStatus(data)
        val tripStatusName = provider.provideAodNotificationStatusName(tripStatus)
        val statusInfo = generateStatusInfoString(tripStatusName, requireStatusInfoValue(data))
        // Computed once and reused for both visibility and padding, so the two cannot disagree.
        val hasNoStatusInfoText = statusInfo.isNullOrEmpty()

        if (hasNoStatusInfoText) {
            setViewVisibility(remoteViews, "tv_info", View.GONE, remoteViewIDs)
        } else {
            setViewVisibility(remoteViews, "tv_info", View.VISIBLE, remoteViewIDs)
            setTextViewText(remoteViews, "tv_info", statusInfo, remoteViewIDs)
        }
        setupInfoLayoutTopPadding(remoteViews, remoteViewIDs, hasNoStatusInfoText, provider)
    }

    private fun generateStatusInfoString(tripStatusName: String?, tripStatusInfo: String?): String? {
        val finalTripStatusName = tripStatusName?.trim()
        val finalTripStatusInfo = tripStatusInfo?.trim()
        // Both parts are required after trimming. Example: " Delayed " and "30 min" give "Delayed
        // 30 min", while "Delayed" with a null or blank info gives null and hides tv_info.
        if (finalTripStatusName.isNullOrEmpty() || finalTripStatusInfo.isNullOrEmpty()) {
            return null
        }
        return "$finalTripStatusName $finalTripStatusInfo"
    }

    private fun setupInfoLayoutTopPadding(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        hasNoStatusInfoText: Boolean,
        provider: NotificationResourceProvider
    ) {
        val paddingTop = provider.provideDecoNotificationStatusInfoPaddingTop(hasNoStatusInfoText)
        // Only a positive padding is applied; zero or a negative value leaves the current padding
        // of info_layout unchanged.
        if (paddingTop > 0) {
            setPaddingTop(remoteViews, "info_layout", paddingTop.toInt(), remoteViewIDs)
        }
    }

    private fun setupFlags(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        provider: NotificationResourceProvider
    ) {
        // The same provider call fills both labels; true as the first argument is used for
        // tv_take_off and false for tv_landing, and the second argument is true in both calls.
        setTextViewText(
            remoteViews,
            "tv_take_off",
            provider.provideDecoPortNotificationFlag(true, true),
            remoteViewIDs
        )
        setTextViewText(
            remoteViews,
            "tv_landing",
            provider.provideDecoPortNotificationFlag(false, true),
            remoteViewIDs
        )
    }

    private fun checkCanceledTrip(
        views: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val flightStatusCode = requireHealthyStatus(data)
        // Only code 11002 counts as canceled; the same flag and dark-mode state drive three style
        // arguments, 1, 4 and 3, for the three groups of views below.
        val flightCanceled = flightStatusCode == 11002
        val isDarkRemoteView = isDarkRemoteView()

        // 修改时间文件颜色
        val textColorLeader = provider.provideFocusNotificationTextColor(isDarkRemoteView, flightCanceled, 1)
        setTextViewColor(views, "tv_dept_time", textColorLeader, remoteViewIDs)
        setTextViewColor(views, "tv_arrival_time", textColorLeader, remoteViewIDs)

        // 修改起降flag文案颜色
        val textColorSubTitle = provider.provideFocusNotificationTextColor(isDarkRemoteView, flightCanceled, 4)
        setTextViewColor(views, "tv_take_off", textColorSubTitle, remoteViewIDs)
        setTextViewColor(views, "tv_landing", textColorSubTitle, remoteViewIDs)

        // tv_travel_no 与 tv_info 文案颜色
        val textColorTitle = provider.provideFocusNotificationTextColor(isDarkRemoteView, flightCanceled, 3)
        setTextViewColor(views, "tv_travel_no", textColorTitle, remoteViewIDs)
        setTextViewColor(views, "tv_info", textColorTitle, remoteViewIDs)

    }
}
