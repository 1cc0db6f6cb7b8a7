/*
 * Creates the click PendingIntent for a notification view from a context, a request code and the
 * data object.
 */
package com.norsabex.flightsdk.notification.core.builder

import android.app.PendingIntent
import android.content.Context

interface NotificationPendingIntentFactory<T> {


    fun createPendingIntent(
        baseContext: Context,
        requestCode: Int,
        notificationData: T
    ): PendingIntent
}
