/*
 * Light variant of the tiny focus notification. It only fixes the dark flag to false and the view
 * key; all binding lives in TinyNotificationViewBinderBase.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class TinyNotificationViewBinder(
    context: Context,
    statusParser: TravelStatusParser,
    backupTimeProcessor: TravelBackupTimeProcessor,
    pendingIntentFactory: TravelPendingIntentFactory
) : TinyNotificationViewBinderBase(context, statusParser, backupTimeProcessor, pendingIntentFactory) {

    override fun isDarkRemoteView(): Boolean = false

    override fun requireViewKey(): String = "miui.focus.rv.tiny"
}
