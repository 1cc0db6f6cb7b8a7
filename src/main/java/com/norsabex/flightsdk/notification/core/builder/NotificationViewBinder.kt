/*
 * Contract for one notification view, identified by its view key. NotificationBuilderImpl first
 * calls shouldNotificationViewNotified, then onBindNotificationBuilder, then
 * onBindNotificationView with the newly built RemoteViews and id registry. Finally it calls
 * buildNotificationControlParams and merges the returned Bundle into the extras.
 */
package com.norsabex.flightsdk.notification.core.builder

import android.app.Notification
import android.content.Context
import android.os.Bundle
import android.widget.RemoteViews
import org.json.JSONException

/**
 * Adapter for notification view binding.
 */
interface NotificationViewBinder<T> {

    /**
     * 通知view的对应key
     */
    fun requireViewKey(): String

    fun shouldNotificationViewNotified(notificationData: T): Boolean

    fun onBindNotificationBuilder(notificationData: T, notificationBuilder: Notification.Builder)

    fun onBindNotificationView(
        viewParent: RemoteViews,
        remoteViewIdRepos: RemoteViewIDs,
        notificationData: T,
        resourceProvider: NotificationResourceProvider
    )

    @Throws(JSONException::class)
    fun buildNotificationControlParams(context: Context, data: T): Bundle

}
