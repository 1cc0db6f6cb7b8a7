package exposure

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.exposure.CardExposureHandler
import exposure.info.ViewExposureCallback
import java.lang.ref.WeakReference

/**
 * Sets up exposure tracking for a page's list: the items seen long enough are reported through
 * [callback], by default the picker card handler that posts one exposure event per card.
 */
class ExposureHelper {
    var tracker: ListExposureTracker? = null
    var callback: ViewExposureCallback = CardExposureHandler()

    fun attach(owner: LifecycleOwner, recyclerView: RecyclerView) {
        tracker?.release()
        tracker = ListExposureTracker().apply {
            viewRef = WeakReference(recyclerView)
            callback = this@ExposureHelper.callback
            bindLifecycle(owner)
            start()
            checkExposure()
        }
    }
}
