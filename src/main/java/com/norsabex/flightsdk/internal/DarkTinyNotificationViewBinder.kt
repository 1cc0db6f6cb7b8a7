/*
 * Night variant of UmeTinyNotificationViewBinder. It keeps every binding step of its parent and
 * overrides only two answers: isDarkRemoteView reports true, and requireViewKey returns
 * "miui.focus.rv.tinyNight", so anything asking this binder for its view key gets the night key.
 */
package com.norsabex.flightsdk.internal

import android.content.Context
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

internal class DarkTinyNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : UmeTinyNotificationViewBinder(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {

    override fun isDarkRemoteView(): Boolean {
        return true
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv.tinyNight"
    }
}
