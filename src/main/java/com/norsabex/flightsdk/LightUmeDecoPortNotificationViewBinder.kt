/*
 * Reuses UmeDecoPortNotificationViewBinder, passing its four collaborators straight through, and
 * changes only two hook answers: the view is reported as not dark and is identified by its own
 * fixed key.
 */
package com.norsabex.flightsdk

import android.content.Context

import com.norsabex.flightsdk.item.UmeDisplayWrapper
import com.norsabex.flightsdk.notification.core.builder.NotificationConfigProcessor
import com.norsabex.flightsdk.notification.core.builder.NotificationPendingIntentFactory
import com.norsabex.flightsdk.notification.core.builder.NotificationStatusParser

internal class LightUmeDecoPortNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : UmeDecoPortNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory) {
    /**
     * Constant false, whatever data is bound.
     */
    override fun isDarkRemoteView(): Boolean {
        return false
    }

    /**
     * Fixed key, different from the keys of the other binders shown here.
     */
    override fun requireViewKey(): String {
        return "miui.focus.rv.deco.port"
    }
}
