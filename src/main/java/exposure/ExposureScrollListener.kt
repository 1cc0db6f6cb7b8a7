/*
 * Runs exposure checks on a RecyclerView with a LinearLayoutManager once scrolling settles.
 * onScrollStateChanged weakly keeps the list and, on idle, posts message 1 for delayMillis + 250
 * ms later; any other state cancels it. handleMessage reruns onScrolled, which trims the visible
 * range to items the visibility checker accepts and passes it to exposeRange. That method resets
 * items that left the range, records the new range and reports exposed items, keeping pendingCheck
 * set while any still need checking so the message repeats.
 */
package exposure

import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.exposure.ExposureChecker
import recycler.visibility.VisibilityCheck
import java.lang.ref.WeakReference

/**
 * 曝光检测
 */
class ExposureScrollListener : RecyclerView.OnScrollListener(), Handler.Callback {

    /**
     * Gate for onScrolled: while false, scrolls and delayed checks do nothing.
     */
    @JvmField
    var enabled = false

    @JvmField
    var visibilityChecker: VisibilityCheck? = null

    /**
     * 曝光检测处理工具
     */
    @JvmField
    var exposureHelper: ExposureChecker? = null


    /**
     * 曝光回调
     */
    @JvmField
    var exposureCallback: WidgetCallback? = null

    /**
     * 当前列表
     */
    @JvmField
    var scrollViewRef: WeakReference<RecyclerView>? = null

    /**
     * True while a delayed check is due; handleMessage ignores messages while it is false.
     */
    @JvmField
    var pendingCheck = false

    /**
     * 已曝光的子项列表
     */
    @JvmField
    val exposedPositions: LinkedHashSet<Int> = LinkedHashSet()

    /**
     * Handler(Callback) binds to the looper of the thread that constructs this listener.
     */
    @JvmField
    var handler: Handler? = Handler(this)
    /**
     * The posted delay adds 250 ms, so by default checks run 750 ms after idle.
     */
    @JvmField
    var delayMillis: Long = 500L // 滑动结束后再延时一般时长执行曝光检测


    fun exposeRange(scrollView: RecyclerView, firstIndex: Int, lastIndex: Int) {
        if (firstIndex > lastIndex) {
            return
        }
        var configurationChanged = false
        if (exposedPositions.isNotEmpty()) {
            // Positions still inside the new range keep their state. For example, old 3..7 and new
            // 5..9 reset only 3 and 4, and only if their holders are still bound.
            for (index in exposedPositions) {
                // 需要重置的曝光项角标
                if (firstIndex <= index && index <= lastIndex) continue
                val viewHolder = scrollView.findViewHolderForAdapterPosition(index)
                    ?: continue
                exposureHelper?.resetExposure(viewHolder)
            }
        }
        exposedPositions.clear()
        if (firstIndex <= lastIndex) {
            // Every position in the range is recorded, even when its holder is not found.
            for (index in firstIndex..lastIndex) {
                exposedPositions.add(index) // 曝光项角标
                val viewHolder = scrollView.findViewHolderForAdapterPosition(index)
                    ?: continue
                // Only interior positions get onViewDetached: for range 2..6 that is 3, 4 and 5.
                if (firstIndex + 1 <= index && index < lastIndex) {
                    visibilityChecker?.onViewDetached(viewHolder)
                }
                // Any other result, including null when exposureHelper is unset, changes nothing.
                when (exposureHelper?.checkExposure(viewHolder, index)) {
                    // 已曝光
                    2 -> {
                        exposureCallback?.onViewHolderExposed(
                            viewHolder,
                            index
                        )
                    }
                    // 仍需继续检测
                    1 -> configurationChanged = true
                }
            }
        }
        // With no result of 1 the queued check is dropped; with one, pendingCheck stays set so
        // handleMessage posts again.
        if (!configurationChanged) {
            pendingCheck = false
            handler?.removeMessages(1)
        } else {
            pendingCheck = true
        }
    }

    /**
     * Returns true even when the list has been collected; in that case nothing reruns and no
     * follow-up is posted.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (!pendingCheck) return false
        scrollViewRef?.get()?.let {
            pendingCheck = false
            // Zero deltas reuse the scroll path; if onScrolled returns early, pendingCheck stays
            // false and the retries stop.
            onScrolled(it, 0, 0)
            // pendingCheck is set again only when an item still needs checking, so the follow-up
            // message is sent only then.
            if (pendingCheck) handler?.sendEmptyMessageDelayed(1, delayMillis + 250)
        }
        return true
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // The list is captured once and is replaced only after it has been collected.
        if (scrollViewRef?.get() == null) {
            scrollViewRef = WeakReference(recyclerView)
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 停止滑动时，加入延时恢复
            pendingCheck = true
            handler?.sendEmptyMessageDelayed(1, delayMillis + 250)
        } else {
            pendingCheck = false
            handler?.removeMessages(1)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibilityChecker: VisibilityCheck? = visibilityChecker
        if (!enabled || visibilityChecker == null || exposureHelper == null) {
            return
        }
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val adapter = recyclerView.adapter
            if (adapter != null && adapter.itemCount > 0) {
                val firstIndex: Int = layoutManager.findFirstVisibleItemPosition()
                val lastIndex: Int = layoutManager.findLastVisibleItemPosition()
                var firstPosition: Int
                var visPosition = firstIndex
                // Scans forward from the first laid-out position to the first one the checker
                // accepts. A missing holder or running past lastIndex gives -1. For example, with
                // first 4 and last 8, if 4 is rejected and 5 accepted, the result is 5.
                while (true) {
                    // ViewHolder 无法找到时停止查找
                    val viewByPosition = recyclerView.findViewHolderForAdapterPosition(visPosition)
                    if (viewByPosition != null) {
                        if (visibilityChecker.isVisible(viewByPosition, visPosition)) {
                            firstPosition = visPosition
                            break
                        }
                        if (++visPosition <= lastIndex) continue
                    }
                    firstPosition = -1
                    break
                }
                if (firstPosition == -1) {
                    return
                }
                var lastPosition = -1
                // A single visible item needs no backward scan.
                if (firstPosition == lastIndex) {
                    exposeRange(recyclerView, firstPosition, lastIndex)
                    return
                } else {
                    var i = lastIndex
                    // Scans backward from lastIndex toward firstPosition; a missing holder leaves
                    // lastPosition at -1, and then nothing is exposed.
                    while (true) {
                        val viewByPosition = recyclerView.findViewHolderForAdapterPosition(i)
                        if (viewByPosition != null) {
                            if (visibilityChecker.isVisible(viewByPosition, i)) {
                                lastPosition = i
                                break
                            }
                            if (--i >= firstPosition) continue
                        }
                        break
                    }
                }
                if (lastPosition != -1) {
                    exposeRange(recyclerView, firstPosition, lastPosition)
                }
            }
        }
    }
}
