/*
 * Adds a night variant to the standard travel focus binder. Everything is inherited except the
 * view key and a dark flag that always returns true.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class NightFocusRemoteView(

    context: Context,
    travelStatusParser: TravelStatusParser,
    travelBackupTimeProcessor: TravelBackupTimeProcessor,
    travelPendingIntentFactory: TravelPendingIntentFactory
) :
    TravelFocusNotificationViewBinder(context, travelStatusParser, travelBackupTimeProcessor, travelPendingIntentFactory) {
    override fun requireViewKey(): String = "miui.focus.rvNight"

    override fun isDarkRemoteView(): Boolean {
        return true
    }

}
