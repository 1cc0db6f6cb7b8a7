/*
 * Light variant of the bar focus notification. It only fixes the dark flag to false and the view
 * key, leaving all binding to BarNotificationViewBinderBase.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class BarNotificationViewBinder(
    context: Context,
    statusParser: TravelStatusParser,
    backupTimeProcessor: TravelBackupTimeProcessor,
    pendingIntentFactory: TravelPendingIntentFactory
) : BarNotificationViewBinderBase(context, statusParser, backupTimeProcessor, pendingIntentFactory) {

    override fun isDarkRemoteView(): Boolean = false

    override fun requireViewKey(): String = "miui.focus.rvBar"
}
