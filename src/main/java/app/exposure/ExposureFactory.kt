package app.exposure

import exposure.info.ViewExposureCallback
import duration.ExposureChecker
import exposure.RecyclerViewExposureTracker
import visibility.VisibilityChecker
import wrapper.ExposureCallback

class ExposureFactory : RecyclerViewExposureTracker() {

    /**
     * This value and cellListener are copied into the filter and the ratio checker when they are
     * created. Later changes do not reach them.
     */
    var enabled = true

    var cellListener: CellExposureListener? = null

    override fun createDelegate(): ExposureChecker {
        return DurationChecker().apply {
            exposedCellIndices = LinkedHashSet()
            // Milliseconds, compared against System.currentTimeMillis differences.
            duration = 1000L
        }
    }

    override fun createTracker(callback: ViewExposureCallback): ExposureCallback {
        return ExposureFilter(callback).apply {
            exposedKeys = LinkedHashSet()
            enabled = this@ExposureFactory.enabled
            this@ExposureFactory.cellListener?.let {
                cellListener = it
            }
        }
    }

    override fun createListener(): VisibilityChecker {
        return RatioChecker().apply {
            enable = this@ExposureFactory.enabled
            ratio = 0.5f
        }
    }
}
