/*
 * Contract for turning a data object of type T into a Notification; the nullable result lets an
 * implementation decline.
 */
package com.norsabex.flightsdk.notification.core.builder

import android.app.Notification
import android.content.Context

/**
 * Notification View Builder.
 */
internal interface NotificationBuilder<T> {

    fun build(applicationContext: Context, notificationData: T): Notification?

}
