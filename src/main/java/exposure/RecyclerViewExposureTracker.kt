/*
 * Drives RecyclerView exposure tracking through one ExposureScrollListener. attachScrollListener
 * fills that listener from the subclass factories and registers it; checkExposure runs its
 * idle-state handling on demand; release unregisters it and drops every reference. exposureInfo
 * and viewRef must be set before attaching, or the attach does nothing or registers on no view.
 */
package exposure

import androidx.recyclerview.widget.RecyclerView
import app.recycler.exposure.ExposureFilterCallback
import exposure.info.ViewExposureCallback

abstract class RecyclerViewExposureTracker : ExposureTracker<RecyclerView>() {
    val scrollListener: ExposureScrollListener = ExposureScrollListener()

    var exposureHelper: ExposureFilterCallback? = null

    final override fun release() {
        // Unregistering happens first, while viewRef can still reach the view.
        viewRef?.get()?.removeOnScrollListener(scrollListener)
        viewRef?.clear()
        viewRef = null
        exposureInfo = null
        val scrollListener = scrollListener
        // Disabling the listener and clearing its pending flag come before its handler reference
        // is dropped.
        scrollListener.enabled = false
        scrollListener.pendingCheck = false
        // 1 is the pending exposure check message
        scrollListener.handler?.removeMessages(1)
        scrollListener.exposedPositions.clear()
        scrollListener.scrollViewRef?.clear()
        scrollListener.scrollViewRef = null
        scrollListener.handler = null
        exposureHelper = null
    }

    fun checkExposure() {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so this runs the idle-state check by hand. It
        // is skipped while the list is scrolling.
        viewRef?.get()?.let { view: RecyclerView ->
            if (view.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                scrollListener.onScrollStateChanged(view, 0)
            }
        }
    }

    fun attachScrollListener() {
        // Does nothing while exposureInfo is null.
        exposureInfo?.let { info: ViewExposureCallback ->
            val scrollListener = scrollListener
            scrollListener.enabled = true
            scrollListener.visibilityChecker = createListener()
            scrollListener.exposureHelper = createDelegate()
            val exposureCallback = createTracker(info)
            scrollListener.exposureCallback = exposureCallback
            // The same callback stays reachable through exposureHelper until release clears it.
            exposureHelper = exposureCallback
            viewRef?.get()?.addOnScrollListener(scrollListener)
        }
    }
}
