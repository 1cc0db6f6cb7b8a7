/*
 * Night variant of UmeDecoPortNotificationViewBinder. It inherits all binding from its parent and
 * overrides only two methods: isDarkRemoteView returns true, and requireViewKey returns
 * "miui.focus.rv.deco.port.night", giving callers of these methods the dark portrait form of the
 * view.
 */
package com.norsabex.flightsdk.internal

import android.content.Context
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationStatusParser

internal class DarkUmeDecoPortNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : UmeDecoPortNotificationViewBinder(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {

    override fun isDarkRemoteView(): Boolean {
        return true
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv.deco.port.night"
    }
}
