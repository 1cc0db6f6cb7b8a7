/*
 * Configures exposure tracking by overriding three factory methods of Refreshable. It creates a
 * TimedExposureChecker with an exposureThreshold of 1000, wraps the given WidgetCallback in an
 * ExposureFilterCallback, and creates a ViewVisibilityChecker whose visibleRatio is 0.5. Each call
 * returns a new instance.
 */
package app.shopping.tracking

import app.exposure.ExposureChecker
import app.exposure.TimedExposureChecker
import app.recycler.exposure.ExposureFilterCallback
import recycler.visibility.ViewVisibilityChecker
import recycler.visibility.VisibilityCheck
import exposure.WidgetCallback
import exposureconfig.Refreshable

class TrackingConfig : Refreshable() {
    override fun createTimeoutConfig(): ExposureChecker {
        return TimedExposureChecker().apply {
            exposureThreshold = 1000
        }
    }

    override fun createCallbackHandler(callback: WidgetCallback): ExposureFilterCallback {
        return ExposureFilterCallback(callback)
    }

    override fun createSamplingConfig(): VisibilityCheck {
        return ViewVisibilityChecker().apply {
            visibleRatio = 0.5f
        }
    }
}
