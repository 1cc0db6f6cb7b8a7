/*
 * Declares how a PendingIntent is made from a notify type and a data item of type T.
 */
package com.norsabex.flightsdk.external.notification

import android.app.PendingIntent
import android.content.Context

interface NotificationPendingIntentFactory<T> {

    fun createPendingIntent(
        context: Context,
        notifyType: Int,
        data: T
    ): PendingIntent

}
