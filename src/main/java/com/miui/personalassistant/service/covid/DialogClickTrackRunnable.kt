package com.miui.personalassistant.service.covid

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.WidgetTypeUtils
import app.track2.TrackHelper
import app.track2.TrackReporter

/**
 * Reports a click on a button of the covid widget's download dialog: the widget's shared params,
 * with the button's label as the clicked element, under the widget's click event for its type
 * (the events CovidItemClickReporter uses).
 */
class DialogClickTrackRunnable(
    private val appWidgetId: Int,
    private val text: String
) : Runnable {
    override fun run() {
        val params = TrackHelper.buildWidgetCommonParams(appWidgetId, PAApplication.sInstance) ?: return
        params["click_element_type"] = text
        val eventId = when (WidgetTypeUtils.getWidgetType(appWidgetId)) {
            0 -> "603.1.4.1.18878"
            2 -> "603.2.4.1.18879"
            else -> "603.1.6.1.18877"
        }
        TrackReporter.trackClick(eventId, params)
    }
}
