/*
 * Declares a light variant of UmeStatusNotificationViewBinder that overrides only two hooks. It
 * reports a non-dark remote view and returns its own view key string. The context, parser, config
 * processor and pending intent factory pass unchanged to the base class.
 */
package com.norsabex.flightsdk.internal

import android.content.Context

import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

internal class LightUmeStatusNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>,
) : UmeStatusNotificationViewBinder(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {
    override fun isDarkRemoteView(): Boolean {
        return false
    }

    override fun requireViewKey(): String {
        return "miui.focus.rvBar"
    }
}
