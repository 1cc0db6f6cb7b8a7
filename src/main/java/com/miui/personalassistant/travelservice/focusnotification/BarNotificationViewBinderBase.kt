/*
 * Binds the bar-style travel notification on top of BaseTravelNotificationViewBinder, leaving the
 * theme flag and view key to subclasses. Every wrapper is accepted for notifying. The builder gets
 * the base setup plus a custom app icon from the trip's logo, and the remote view fills only the
 * tv_name title. The three overrides are final, so subclasses can change only what the base leaves
 * abstract.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.app.Notification
import android.content.Context
import android.widget.RemoteViews
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.norsabex.flightsdk.external.notification.NotificationResourceProvider
import com.norsabex.flightsdk.external.notification.RemoteViewIDs

abstract class BarNotificationViewBinderBase(
    context: Context,
    statusParser: TravelStatusParser,
    backupTimeProcessor: TravelBackupTimeProcessor,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseTravelNotificationViewBinder(context, statusParser, backupTimeProcessor, pendingIntentFactory) {

    final override fun shouldNotificationViewNotified(data: TravelDisplayWrapper): Boolean {
        data as TravelDisplayWrapper
        return true
    }

    final override fun onBindNotificationBuilder(data: TravelDisplayWrapper, builder: Notification.Builder) {
        val wrapper = data as TravelDisplayWrapper
        super.onBindNotificationBuilder(wrapper, builder)
        setCustomAppIcon(builder, getLogoResource(wrapper))
    }

    final override fun onBindNotificationView(
        views: RemoteViews,
        ds: RemoteViewIDs,
        data: TravelDisplayWrapper,
        provider: NotificationResourceProvider
    ) {
        val wrapper = data as TravelDisplayWrapper
        // 标题
        setTextViewText(views, "tv_name", generateAodTitle(wrapper), ds)
    }
}
