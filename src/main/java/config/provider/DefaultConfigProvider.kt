/*
 * Supplies default exposure and visibility settings: a timed exposure checker with a threshold of
 * 1000, a visibility checker requiring a 0.5 visible ratio, and an ExposureFilterCallback wrapping
 * the given widget callback.
 */
package config.provider

import app.exposure.ExposureChecker
import app.exposure.TimedExposureChecker
import app.recycler.exposure.ExposureFilterCallback
import widget.WidgetCallback
import refresh.Refreshable
import recycler.visibility.VisibilityCheck
import recycler.visibility.ViewVisibilityChecker

class DefaultConfigProvider : Refreshable() {

    override fun createTimeoutConfig(): ExposureChecker =
        TimedExposureChecker().apply { exposureThreshold = 1000 }

    override fun createCallback(widgetCallback: WidgetCallback): ExposureFilterCallback =
        ExposureFilterCallback(widgetCallback)

    override fun createRenderConfig(): VisibilityCheck =
        ViewVisibilityChecker().apply { visibleRatio = 0.5f }
}
