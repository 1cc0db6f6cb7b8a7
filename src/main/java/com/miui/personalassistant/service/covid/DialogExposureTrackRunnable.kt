package com.miui.personalassistant.service.covid

import com.miui.personalassistant.PAApplication
import app.track2.TrackHelper
import app.track2.TrackReporter

/**
 * Reports that the covid widget's download dialog was shown: the widget's shared params under the
 * general exposure event. Nothing is reported for a widget whose params can't be built.
 */
class DialogExposureTrackRunnable(private val appWidgetId: Int) : Runnable {
    override fun run() {
        val params = TrackHelper.buildWidgetCommonParams(appWidgetId, PAApplication.sInstance) ?: return
        TrackReporter.trackExposeGeneral(params)
    }
}
