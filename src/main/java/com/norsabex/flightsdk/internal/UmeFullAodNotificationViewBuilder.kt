/*
 * Binds the shared focus layout for its fixed view key and always reports a dark remote view.
 */
package com.norsabex.flightsdk.internal

import android.content.Context
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

/**
 * miui.focus.rv.fullAod
 */
class UmeFullAodNotificationViewBuilder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : UmeFocusNotificationViewBinder(
    applicationContext, statusParser, configProcessor, pendingIntentFactory
) {

    /**
     * True makes provideFocusNotificationTextColor return its dark variant in checkCanceledTrip.
     */
    override fun isDarkRemoteView(): Boolean = true

    override fun requireViewKey(): String = "miui.focus.rv.fullAod"
}
