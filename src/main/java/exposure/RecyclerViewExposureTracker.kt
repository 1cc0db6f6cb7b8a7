package exposure

import androidx.recyclerview.widget.RecyclerView
import exposure.delegate.ExposureDelegateImpl
import exposure.handler.ExposureCallback
import exposure.info.ViewExposureCallback
import exposure.scroll.ScrollExposureListener

abstract class RecyclerViewExposureTracker : ExposureTracker<RecyclerView>() {
    val scrollListener: ScrollExposureListener = ScrollExposureListener()

    var exposureHelper: ExposureCallback? = null

    /**
     * Clears every reference and removes the pending message. viewRef and exposureInfo must be set
     * again before attachScrollListener has any effect.
     */
    final override fun release() {
        viewRef?.clear()
        viewRef = null
        exposureInfo = null
        val scrollListener = scrollListener
        scrollListener.isNeedExposure = false
        scrollListener.isScrolledState = false
        // 1 is the pending exposure check message
        scrollListener.handler?.removeMessages(1)
        scrollListener.exposedItems.clear()
        scrollListener.recyclerViewRef?.clear()
        scrollListener.recyclerViewRef = null
        scrollListener.handler = null
        exposureHelper = null
    }

    fun checkExposure() {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so this runs the idle-state check by hand. It
        // is skipped while isScrolledState is set.
        if (!scrollListener.isScrolledState) {
            viewRef?.get()?.let { view: RecyclerView ->
                scrollListener.onScrollStateChanged(view, 0)
            }
        }
    }

    fun attachScrollListener() {
        // Does nothing while exposureInfo is null. createDelegate must return an
        // ExposureDelegateImpl, or the cast throws.
        exposureInfo?.let { info: ViewExposureCallback ->
            val scrollListener = scrollListener
            scrollListener.isNeedExposure = true
            scrollListener.tracker = createListener()
            scrollListener.iDelegate = createDelegate()
            scrollListener.activity = (scrollListener.iDelegate as ExposureDelegateImpl).activity
            val exposureCallback = createTracker(info)
            scrollListener.iExposureHandler = exposureCallback
            exposureHelper = exposureCallback
            viewRef?.get()?.addOnScrollListener(scrollListener)
        }
    }
}
