/*
 * Supplies the widget's exposure and visibility tools by overriding the Refreshable factory hooks.
 * It builds a timed exposure checker with a threshold of 0, an exposure filter callback wrapping
 * the WidgetCallback it is given, and a view visibility checker with a visible-height threshold of
 * 1f. Each call returns a new instance.
 */
package app.widget3

import app.exposure.ExposureChecker
import app.exposure.TimedExposureChecker
import app.recycler.exposure.ExposureFilterCallback
import callback.WidgetCallback
import factory.Refreshable
import recycler.visibility.VisibilityCheck
import recycler.visibility.ViewVisibilityChecker

class WidgetFactory : Refreshable() {
    override fun createExposureChecker(): ExposureChecker {
        val exposureChecker = TimedExposureChecker()
        exposureChecker.exposureThreshold = 0L
        return exposureChecker
    }

    override fun createExposureFilterCallback(widgetCallback: WidgetCallback): ExposureFilterCallback {
        return ExposureFilterCallback(widgetCallback)
    }

    override fun createVisibilityCheck(): VisibilityCheck {
        val visibilityChecker = ViewVisibilityChecker()
        visibilityChecker.visibleHeightThreshold = 1f
        return visibilityChecker
    }
}
