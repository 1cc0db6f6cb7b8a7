/*
 * Binds the always-on-display notification layout. onBindNotificationView sets the root layout
 * height from the resource provider, then runs the inherited logo setup. It then shows the status
 * text view and fills it with the text that generateAodAndStatusText builds from the wrapper. The
 * binder reports a light remote view under its own key and accepts every wrapper in
 * shouldNotificationViewNotified.
 */
package com.norsabex.flightsdk.internal

import android.content.Context
import android.view.View
import android.widget.RemoteViews

import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import com.norsabex.flightsdk.external.notification.RemoteViewIDs

internal class UmeAodNotificationViewBuilder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>,
) : BaseUmeNotificationViewBinder(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {

    private val TAG = "Travel.UmeAodNotificationViewBuilder"

    override fun isDarkRemoteView(): Boolean {
        return false
    }

    override fun requireViewKey(): String {
        return "miui.focus.rvAod"
    }

    /**
     * Returns true for any wrapper, so no data is rejected at this check.
     */
    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        return true
    }

    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider,
    ) {
        // Always passes false for the provider's landscape flag, so this binder requests only that
        // one height variant.
        setAodNotificationViewHeight(remoteViews, remoteViewIDs, provider, false)
        setupLogo(remoteViews, remoteViewIDs)
        setupAodText(remoteViews, remoteViewIDs, wrapper)
    }

    private fun setAodNotificationViewHeight(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        resourceProvider: NotificationResourceProvider,
        isHyperOS1AndLandscapeOnly: Boolean,
    ) {
        setViewHeight(
            remoteViews,
            remoteViewIDs,
            "root_layout",
            resourceProvider.provideAodNotificationViewHeight(isHyperOS1AndLandscapeOnly)
        )

    }

    private fun setupAodText(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        data: UmeDisplayWrapper,
    ) {
        // The text comes from the inherited generateAodAndStatusText. tv_status is set to VISIBLE
        // before the text is written, so the text shows whatever visibility the layout gave that
        // view.
        val display = generateAodAndStatusText(data)
        setViewVisibility(
            remoteViews,
            "tv_status",
            View.VISIBLE,
            remoteViewIDs
        )
        setTextViewText(
            remoteViews,
            "tv_status",
            display,
            remoteViewIDs
        )
    }

}
