/*
 * Concrete binder on TravelNotificationBinder that reports a light (non-dark) remote view and the
 * view key "miui.focus.rv". It adds no binding logic of its own.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

/**
 * rv布局
 */
class TravelFocusRvBinder(
    context: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : TravelNotificationBinder(context, statusParser, timeCalculator, pendingIntentFactory) {

    override fun isDarkRemoteView(): Boolean {
        return false
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv"
    }

}
