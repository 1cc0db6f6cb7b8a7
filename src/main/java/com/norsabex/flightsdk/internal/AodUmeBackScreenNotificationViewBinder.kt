/*
 * Back-screen notification binder that hands its four collaborators unchanged to
 * UmeBackScreenNotificationViewBinder and overrides only two hooks: it supplies its own view key
 * and reports its remote view as dark, leaving status parsing, config processing and pending
 * intents to the parent.
 */
package com.norsabex.flightsdk.internal

import android.content.Context
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

internal class AodUmeBackScreenNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : UmeBackScreenNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory) {
    override fun requireViewKey(): String {
        return "miui.rear.rvAOD"
    }

    override fun isDarkRemoteView(): Boolean {
        return true
    }
}
