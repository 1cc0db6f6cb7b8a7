package exposure

import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.stat.exposure.lifecycle.ExposureLifecycleObserver
import java.lang.ref.WeakReference
import exposure.info.ViewExposureCallback
import exposure.delegate.ExposureDelegate
import exposure.listener.ExposureListener
import exposure.handler.ExposureCallback

/**
 * Holds the tracked view weakly, so tracking never keeps it alive. Subclasses build the callback,
 * delegate and listener.
 */
abstract class ExposureTracker<T> {
    var viewRef: WeakReference<T>? = null

    var exposureInfo: ViewExposureCallback? = null

    abstract fun createTracker(exposureInfo: ViewExposureCallback): ExposureCallback
    abstract fun createDelegate(): ExposureDelegate
    abstract fun createListener(): ExposureListener
    abstract fun release()

    fun bindLifecycle(lifecycle: LifecycleOwner) {
        lifecycle.lifecycle.a(ExposureLifecycleObserver(this))
    }
}
