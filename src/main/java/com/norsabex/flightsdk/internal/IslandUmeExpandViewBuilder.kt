/*
 * Extends the focus notification binder rather than a separate base, overriding only the dark-view
 * flag (true) and the view key string. The context, parser, config processor and pending intent
 * factory pass straight through, so all binding logic comes from UmeFocusNotificationViewBinder.
 */
package com.norsabex.flightsdk.internal

import android.content.Context

import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

internal class IslandUmeExpandViewBuilder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>,
) : UmeFocusNotificationViewBinder(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {
    override fun isDarkRemoteView(): Boolean {
        return true
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv.island.expand"
    }
}
