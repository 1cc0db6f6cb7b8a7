/*
 * Declares a view's key, its ID registration step and how its RemoteViews are built.
 */
package com.norsabex.flightsdk.external.notification

import android.widget.RemoteViews

interface NotificationViewBuilder {

  fun requireViewKey(): String

  fun onRegisterViewIDs()

  fun buildNotificationRemoteViews(): RemoteViews
}
