package exposureconfig

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.exposure.ExposureChecker
import app.recycler.exposure.ExposureFilterCallback
import exposure.ExposureScrollListener
import exposure.WidgetCallback
import recycler.visibility.VisibilityCheck
import java.lang.ref.WeakReference

/**
 * Exposure tracking of one list, configured by the subclass: how long an item must stay seen
 * ([createTimeoutConfig]), how reports are filtered before they reach the page's callback
 * ([createCallbackHandler]) and when an item counts as seen ([createSamplingConfig]). It drives
 * the tree's ExposureScrollListener on [target]; [refresh] checks the list again from scratch,
 * and the tracking stops on [release] or when [owner] is destroyed.
 */
abstract class Refreshable {
    var target: WeakReference<RecyclerView>? = null
    var owner: LifecycleOwner? = null

    private var callback: WidgetCallback? = null
    private var filterCallback: ExposureFilterCallback? = null
    private var listener: ExposureScrollListener? = null

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            release()
        }
    }

    abstract fun createTimeoutConfig(): ExposureChecker

    abstract fun createCallbackHandler(callback: WidgetCallback): ExposureFilterCallback

    abstract fun createSamplingConfig(): VisibilityCheck

    fun attach(callback: WidgetCallback) {
        this.callback = callback
    }

    fun start() {
        val recyclerView = target?.get() ?: return
        val realCallback = callback ?: return
        release()
        val filter = createCallbackHandler(realCallback)
        filterCallback = filter
        listener = ExposureScrollListener().also {
            it.visibilityChecker = createSamplingConfig()
            it.exposureHelper = createTimeoutConfig()
            it.exposureCallback = filter
            it.scrollViewRef = WeakReference(recyclerView)
            it.enabled = true
            recyclerView.addOnScrollListener(it)
        }
        owner?.lifecycle?.addObserver(lifecycleObserver)
    }

    /** Forgets what was reported and checks the list once its layout has settled. */
    fun refresh() {
        val recyclerView = target?.get() ?: return
        val scrollListener = listener ?: return
        filterCallback?.reset()
        scrollListener.exposedPositions.clear()
        recyclerView.post { scrollListener.onScrolled(recyclerView, 0, 0) }
    }

    fun release() {
        listener?.let {
            it.enabled = false
            it.handler?.removeMessages(1)
            target?.get()?.removeOnScrollListener(it)
        }
        listener = null
        owner?.lifecycle?.removeObserver(lifecycleObserver)
    }
}
