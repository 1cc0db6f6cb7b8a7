/*
 * Adds a night variant to the portrait deco binder. The portrait logic is inherited, and only the
 * view key and the always-true dark flag are overridden.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

internal class PortraitNightFocusView(
    context: Context,
    travelStatusParser: TravelStatusParser,
    travelBackupTimeProcessor: TravelBackupTimeProcessor,
    travelPendingIntentFactory: TravelPendingIntentFactory
) :
    TravelDecoPortNotificationViewBinder(context, travelStatusParser, travelBackupTimeProcessor, travelPendingIntentFactory) {
    override fun requireViewKey(): String = "miui.focus.rv.deco.port.night"
    override fun isDarkRemoteView(): Boolean  = true
}
