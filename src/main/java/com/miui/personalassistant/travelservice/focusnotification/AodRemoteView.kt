/*
 * Binds travel notification content to the rear-screen always-on view, reusing the base binder's
 * status parsing, backup-time and pending-intent handling and fixing only the view key and a dark
 * style.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class AodRemoteView(
    context: Context,
    travelStatusParser: TravelStatusParser,
    travelBackupTimeProcessor: TravelBackupTimeProcessor,
    travelPendingIntentFactory: TravelPendingIntentFactory
) :
    TravelBackScreenNotificationViewBinder(
        context = context,
        statusParser = travelStatusParser,
        backupTimeProcessor = travelBackupTimeProcessor,
        pendingIntentFactory = travelPendingIntentFactory,
    ) {
    override fun requireViewKey(): String {
        return "miui.rear.rvAOD"
    }

    override fun isDarkRemoteView(): Boolean {
        return true
    }
}
