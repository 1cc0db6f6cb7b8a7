package com.norsabex.flightsdk.notification.core.builder

import android.widget.RemoteViews

/**
 * Notification view builder.
 */
interface NotificationViewBuilder {
    /**
     * Build notification RemoteViews.
     */
    fun buildNotificationRemoteViews(): RemoteViews

    /**
     * Current [NotificationViewBuilder] unique identifier.
     */
    fun requireViewKey(): String

    /**
     * Binds view items to RemoteViews.
     */
    fun onRegisterViewIDs()
}
