/*
 * Declares a status notification binder variant that takes every binding step from
 * UmeStatusNotificationViewBinder and overrides only two hooks. It reports a dark remote view and
 * supplies its own view key string. Its four constructor arguments pass through to the base class
 * unchanged.
 */
package com.norsabex.flightsdk.internal

import android.content.Context

import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

internal class DarkUmeStatusNotificationViewBinder(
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
        return true
    }

    override fun requireViewKey(): String {
        return "miui.focus.rvBarNight"
    }

}
