/*
 * Declares a focus notification binder variant that takes every binding step from
 * UmeFocusNotificationViewBinder and overrides only two hooks. It reports its remote view as dark
 * and returns its own view key string. Its four constructor arguments pass straight to the base
 * class unchanged.
 */
package com.norsabex.flightsdk.internal

import android.content.Context

import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

internal class DarkUmeFocusNotificationViewBinder(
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
        return "miui.focus.rvNight"
    }
}
