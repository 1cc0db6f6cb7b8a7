/*
 * Binds the status-bar form of a Ume travel notification on top of BaseUmeNotificationViewBinder.
 * The view always passes the notify check. The builder gets the shared base setup plus a custom
 * app icon, and the layout receives a single line of text.
 */
package com.norsabex.flightsdk.internal

import android.app.Notification
import android.content.Context
import android.widget.RemoteViews

import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import com.norsabex.flightsdk.external.notification.RemoteViewIDs

internal abstract class UmeStatusNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
):BaseUmeNotificationViewBinder(applicationContext,statusParser,configProcessor,pendingIntentFactory) {
    private val TAG = "Travel.UmeStatusNotificationViewBinder"


    /**
     * No config flag is consulted here, unlike the tiny binder, so this form is bound for every
     * data item.
     */
    override fun shouldNotificationViewNotified(data: UmeDisplayWrapper): Boolean {
        return true
    }

    /**
     * The base setup runs first. The logo from getLogoResource is then set as the custom app icon,
     * so it is the last call this method makes on the builder.
     */
    override fun onBindNotificationBuilder(data: UmeDisplayWrapper, builder: Notification.Builder) {
        super.onBindNotificationBuilder(data, builder)
        setCustomAppIcon(builder, getLogoResource())
    }

    private fun setupStatusBar(views: RemoteViews, ds: RemoteViewIDs, data: UmeDisplayWrapper){
        setTextViewText(views,"tv_name",generateAodAndStatusText(data),ds)
    }

    /**
     * Only the tv_name text is written, from generateAodAndStatusText. The resource provider is
     * not used in this variant.
     */
    override fun onBindNotificationView(
        remoteViews: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        wrapper: UmeDisplayWrapper,
        provider: NotificationResourceProvider,
    ) {
        setupStatusBar(remoteViews,remoteViewIDs,wrapper)
    }
}
