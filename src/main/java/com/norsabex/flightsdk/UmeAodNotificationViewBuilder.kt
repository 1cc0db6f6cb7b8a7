/*
 * Fills the always-on-display variant of the flight notification's remote view.
 * onBindNotificationView runs a fixed sequence: logo, status color, status text, status name, then
 * the optional status-info block. The block's visibility decides the root layout height. Views are
 * addressed by string names resolved through RemoteViewIDs, and text, colors and heights come from
 * the NotificationResourceProvider. The global config manager decides whether the view is posted
 * at all.
 */
package com.norsabex.flightsdk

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
import com.norsabex.flightsdk.notification.core.util.UmeNotificationConfigManager

internal class UmeAodNotificationViewBuilder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : BaseUmeNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory) {
    private val TAG = "Travel.UmeAodNotificationViewBuilder"

    /**
     * Keeps the block's visibility and the root height in step. GONE removes the block's space,
     * and the provider's height for false is then applied.
     */
    private fun checkHasStatusInfo(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        resourceProvider: NotificationResourceProvider,
        statusInfoShow: Boolean
    ) {
        if (statusInfoShow) {
            setViewVisibility(remoteViews, "layout_status_info", View.VISIBLE, remoteViewIDs)
            setAodNotificationViewHeight(remoteViews, remoteViewIDs, resourceProvider, true)
        } else {
            setViewVisibility(remoteViews, "layout_status_info", View.GONE, remoteViewIDs)
            setAodNotificationViewHeight(remoteViews, remoteViewIDs, resourceProvider, false)
        }
    }

    /**
     * The provider picks the height from the flag alone; this builder does no measuring.
     */
    private fun setAodNotificationViewHeight(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        resourceProvider: NotificationResourceProvider,
        statusInfoShow: Boolean
    ) {
        setViewHeight(
            remoteViews,
            remoteViewIDs,
            "root_layout",
            resourceProvider.provideAodNotificationViewHeight(statusInfoShow)
        )
    }

    private fun setupStatusColor(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        displayWrapper: UmeDisplayWrapper,
        resourceProvider: NotificationResourceProvider
    ) {
        // Only the OK code counts as healthy. Delay, cancel or any other code passes true as the
        // provider's second argument.
        val isHealthyStatus: Boolean =
            requireHealthyStatus(displayWrapper) == TRAVEL_FLIGHT_NOTIFICATION_STATUS_OK
        setTextViewColor(
            remoteViews,
            "tv_status",
            resourceProvider.provideAodNotificationStatusColorResource(true, !isHealthyStatus),
            remoteViewIDs
        )
    }

    private fun setupStatusDescription(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        displayWrapper: UmeDisplayWrapper,
        resourceProvider: NotificationResourceProvider
    ) {
        val tripStatus: Int = this.requireTripStatus(displayWrapper)
        val healthyStatus: Int = this.requireHealthyStatus(displayWrapper)
        // An abnormal health status overrides the trip stage. Health 11001 with trip 10500 yields
        // 11001, while health 11000 with trip 10500 yields 10500.
        val status: Int =
            if (healthyStatus == TRAVEL_FLIGHT_NOTIFICATION_STATUS_OK) tripStatus else healthyStatus
        val text: String? =
            resourceProvider.provideAodNotificationStatusResource(status)
        // INVISIBLE rather than GONE keeps the text's space, so the layout does not shift when a
        // code has no text.
        if (text.isNullOrEmpty()) {
            setViewVisibility(remoteViews, "tv_status", View.INVISIBLE, remoteViewIDs)
        } else {
            setViewVisibility(remoteViews, "tv_status", View.VISIBLE, remoteViewIDs)
            setTextViewText(remoteViews, "tv_status", text, remoteViewIDs)
        }
    }

    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        setupLogo(remoteViews, remoteViewIDs)
        setupStatusColor(remoteViews, remoteViewIDs, wrapper, provider)
        setupStatusDescription(remoteViews, remoteViewIDs, wrapper, provider)
        setupStatusName(remoteViews, remoteViewIDs, wrapper, provider, true)
        // The Boolean from setupStatusInfo is passed to checkHasStatusInfo, so the block's
        // visibility and the root height both follow it. Keep that call last.
        val statusInfoShow: Boolean =
            setupStatusInfo(remoteViews, remoteViewIDs, wrapper, false)
        checkHasStatusInfo(remoteViews, remoteViewIDs, provider, statusInfoShow)
    }

    override fun isDarkRemoteView(): Boolean {
        return false
    }

    override fun requireViewKey(): String {
        return "miui.focus.rvAod"
    }

    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        val umeNotificationConfigManager: UmeNotificationConfigManager? =
            NotificationContext.getUmeNotificationConfigManager()
        // With no config manager the view is always notified. Otherwise the manager decides from
        // the fixed first argument 3 and the current trip status.
        return umeNotificationConfigManager == null || umeNotificationConfigManager.isShowAodNotification(
            3,
            requireTripStatus(data)
        )
    }
}
