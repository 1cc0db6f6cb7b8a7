/*
 * Binds data of type T to one notification view and is matched to its view builder through
 * requireViewKey. NotificationBuilderImpl calls shouldNotificationViewNotified first. Only when
 * that returns true does it call onBindNotificationBuilder, onBindNotificationView and
 * buildNotificationControlParams, then buildIsLandControlParams on island-capable devices with the
 * control params as input.
 */
package com.norsabex.flightsdk.external.notification

import android.app.Notification
import android.content.Context
import android.os.Bundle
import android.widget.RemoteViews
import org.json.JSONException

interface NotificationViewBinder<T> {

    fun requireViewKey(): String

    fun shouldNotificationViewNotified(data: T): Boolean

    fun onBindNotificationBuilder(data: T, builder: Notification.Builder)

    fun onBindNotificationView(
        notificationViews: RemoteViews,
        viewIDs: RemoteViewIDs,
        data: T,
        notificationResourceProvider: NotificationResourceProvider
    )

    @Throws(JSONException::class)
    fun buildNotificationControlParams(context: Context, data: T): Bundle

    @Throws(JSONException::class)
    fun buildIsLandControlParams(
        context: Context,
        mParams: Bundle,
        data: T,
        notificationResourceProvider: NotificationResourceProvider
    ): Bundle


}
