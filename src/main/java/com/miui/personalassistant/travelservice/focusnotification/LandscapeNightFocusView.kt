/*
 * Adds a night variant to the landscape deco binder. The landscape layout logic is inherited, and
 * only the view key and the always-true dark flag differ.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

internal class LandscapeNightFocusView(
    context: Context,
    travelStatusParser: TravelStatusParser,
    travelBackupTimeProcessor: TravelBackupTimeProcessor,
    travelPendingIntentFactory: TravelPendingIntentFactory
) :
    TravelDecoLandNotificationViewBinder(context, travelStatusParser, travelBackupTimeProcessor, travelPendingIntentFactory) {
    override fun requireViewKey(): String = "miui.focus.rv.deco.land.night"
    override fun isDarkRemoteView(): Boolean  = true
}
