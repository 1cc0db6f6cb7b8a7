/*
 * Configures the shared travel focus binder for the expanded island state. All of the binding is
 * inherited, and this subclass only supplies its view key and reports itself as dark.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

/**
 * 动态岛展开态
 *
 */
internal class IslandExpandFocusRemoteView(
    context: Context,
    travelStatusParser: TravelStatusParser,
    travelBackupTimeProcessor: TravelBackupTimeProcessor,
    travelPendingIntentFactory: TravelPendingIntentFactory
) :
    TravelFocusNotificationViewBinder(context, travelStatusParser, travelBackupTimeProcessor, travelPendingIntentFactory) {
    override fun requireViewKey(): String = "miui.focus.rv.island.expand"
    override fun isDarkRemoteView(): Boolean  = true
}
