/*
 * Base class for exposure tracking of a view of type T. Subclasses supply the filter callback, the
 * checker, the visibility check and the release logic, while the view itself is held only through
 * a WeakReference. bindLifecycle adds an ExposureLifecycleObserver for this tracker to the owner's
 * lifecycle.
 */
package exposure

import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.stat.exposure.lifecycle.ExposureLifecycleObserver
import java.lang.ref.WeakReference
import exposure.info.ViewExposureCallback
import app.exposure.ExposureChecker
import recycler.visibility.VisibilityCheck
import app.recycler.exposure.ExposureFilterCallback

abstract class ExposureTracker<T> {
    var viewRef: WeakReference<T>? = null

    var exposureInfo: ViewExposureCallback? = null

    abstract fun createTracker(exposureInfo: ViewExposureCallback): ExposureFilterCallback
    abstract fun createDelegate(): ExposureChecker
    abstract fun createListener(): VisibilityCheck
    abstract fun release()

    fun bindLifecycle(lifecycle: LifecycleOwner) {
        lifecycle.lifecycle.addObserver(ExposureLifecycleObserver(this))
    }
}
