/*
 * Registers the island expand layout under its own view key and reuses the night-focus base
 * binding, always reporting itself as a dark remote view.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context

class IslandExpandRemoteView(
    context: Context,
    statusParser: TravelNotificationStatusParser,
    timeCalculator: TravelNotificationTimeCalculator,
    pendingIntentFactory: TravelPendingIntentFactory
) : BaseNightFocusView(context, statusParser, timeCalculator, pendingIntentFactory) {
    override fun requireViewKey() = "miui.focus.rv.island.expand"

    /**
     * 判断RemoteView是否处于夜间模式。
     *
     * @return 如果为深色模式返回 true，否则返回 false
     */
    override fun isDarkRemoteView() = true
}
