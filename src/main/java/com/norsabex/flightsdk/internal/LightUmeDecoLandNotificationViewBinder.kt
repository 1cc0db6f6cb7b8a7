/*
 * Declares a light variant of UmeDecoLandNotificationViewBinder that overrides only two hooks. It
 * returns false for the dark-view flag and supplies its own view key string. Its four constructor
 * arguments pass unchanged to the base binder, which performs all binding.
 */
package com.norsabex.flightsdk.internal

import android.content.Context

import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

internal class LightUmeDecoLandNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>,
) : UmeDecoLandNotificationViewBinder(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {
    override fun isDarkRemoteView(): Boolean {
        return false
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv.deco.land"
    }

}
