/*
 * Configures the shared travel focus notification binder for the full AOD layout. The parent does
 * all of the binding, and this subclass only fixes the view key and the dark flag.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

internal class FullAodFocusRemoteView(
    context: Context,
    travelStatusParser: TravelStatusParser,
    travelBackupTimeProcessor: TravelBackupTimeProcessor,
    travelPendingIntentFactory: TravelPendingIntentFactory
) :
    TravelFocusNotificationViewBinder(
        context, travelStatusParser, travelBackupTimeProcessor, travelPendingIntentFactory
    ) {
    override fun requireViewKey(): String = "miui.focus.rv.fullAod"

    override fun isDarkRemoteView(): Boolean {
        return true
    }
}
