/*
 * Builds the tracker's three collaborators: a DurationChecker with a 1000 ms threshold and an
 * empty cell index set, an ExposureFilter wrapping the given callback, and a RatioChecker with
 * visibleRatio 0.5.
 */
package app.exposure

import exposure.info.ViewExposureCallback
import exposure.RecyclerViewExposureTracker
import recycler.visibility.VisibilityCheck
import app.recycler.exposure.ExposureFilterCallback

class ExposureFactory : RecyclerViewExposureTracker() {

    var enabled = true

    var cellListener: CellExposureListener? = null

    override fun createDelegate(): ExposureChecker {
        return DurationChecker().apply {
            exposedCellIndices = LinkedHashSet()
            exposureThreshold = 1000L
        }
    }

    /**
     * enabled and cellListener are read when the filter is built, so setting them afterwards
     * reaches only filters created later.
     */
    override fun createTracker(callback: ViewExposureCallback): ExposureFilterCallback {
        return ExposureFilter(callback).apply {
            exposedKeys = LinkedHashSet()
            enabled = this@ExposureFactory.enabled
            this@ExposureFactory.cellListener?.let {
                cellListener = it
            }
        }
    }

    override fun createListener(): VisibilityCheck {
        return RatioChecker().apply {
            visibleRatio = 0.5f
        }
    }
}
