package exposure

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import exposure.info.ViewExposureCallback
import java.lang.ref.WeakReference

/**
 * Watches the items of one list: an item counts as exposed once at least [ratio] of it (along the
 * scroll axis) has stayed on screen for [duration] ms. Each position is handed to [callback] until
 * the callback reports it handled; after that it is not reported again until [reset].
 */
class ListExposureTracker {
    var viewRef: WeakReference<RecyclerView>? = null
    var callback: ViewExposureCallback? = null

    /** Measures the visible part along the height (true) or the width (false). */
    var isVertical = true
    var ratio = 0.5f
    var duration = 1000L

    /** Off while the page is paused: nothing is timed or reported. */
    var active = true

    private val reported = HashSet<Int>()
    private val visibleSince = HashMap<Int, Long>()
    private val rect = Rect()
    private val handler = Handler(Looper.getMainLooper())
    private val checkRunnable = Runnable { checkExposure() }
    private var boundLifecycle: Lifecycle? = null
    private var boundObserver: DefaultLifecycleObserver? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            checkExposure()
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkExposure()
            }
        }
    }

    fun start() {
        viewRef?.get()?.let {
            it.removeOnScrollListener(scrollListener)
            it.addOnScrollListener(scrollListener)
        }
    }

    fun bindLifecycle(owner: LifecycleOwner) {
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Coming back to the page counts its items again.
                active = true
                reset()
                checkExposure()
            }

            override fun onPause(owner: LifecycleOwner) {
                active = false
                visibleSince.clear()
                handler.removeCallbacks(checkRunnable)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                release()
            }
        }
        owner.lifecycle.addObserver(observer)
        boundLifecycle = owner.lifecycle
        boundObserver = observer
    }

    fun checkExposure() {
        handler.removeCallbacks(checkRunnable)
        val recyclerView = viewRef?.get() ?: return
        val callback = callback ?: return
        if (!active) return
        val now = System.currentTimeMillis()
        val seen = HashSet<Int>()
        var pending = false
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val holder = recyclerView.getChildViewHolder(child) ?: continue
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION || position in reported) continue
            val size = if (isVertical) child.height else child.width
            rect.setEmpty()
            val visible = size > 0 && child.getGlobalVisibleRect(rect) &&
                (if (isVertical) rect.height() else rect.width()) >= size * ratio
            if (!visible) continue
            seen.add(position)
            val start = visibleSince.getOrPut(position) { now }
            if (now - start >= duration) {
                visibleSince.remove(position)
                if (callback.onViewHolderExposed(holder, position)) {
                    reported.add(position)
                }
            } else {
                pending = true
            }
        }
        // An item that left the screen starts its timing over.
        visibleSince.keys.retainAll(seen)
        if (pending) {
            handler.postDelayed(checkRunnable, duration)
        }
    }

    /** Forgets what was reported, so every item is counted again. */
    fun reset() {
        reported.clear()
        visibleSince.clear()
    }

    fun release() {
        handler.removeCallbacks(checkRunnable)
        viewRef?.get()?.removeOnScrollListener(scrollListener)
        boundObserver?.let { boundLifecycle?.removeObserver(it) }
        boundLifecycle = null
        boundObserver = null
        viewRef = null
        callback = null
        reset()
    }
}
