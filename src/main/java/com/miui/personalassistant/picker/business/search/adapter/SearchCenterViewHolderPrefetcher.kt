/*
 * Spreads view holder creation for the search center list over main-thread idle passes, so the
 * holders sit in the RecyclerView's recycled view pool before they are needed. schedule first
 * queues one creation task per item type in PREFETCH_ITEM_TYPES. It then queues four tasks that
 * make each captured HotWordFlexboxView inflate 3, 6, 9 and then 12 items, and registers the
 * prefetcher as an idle handler and an attach-state listener. Each queueIdle call runs one task.
 * The handler is dropped when the queue empties, when the view or adapter has been collected, or
 * when the view detaches. Weak references keep the prefetcher from holding the view and the
 * adapter alive.
 */
package com.miui.personalassistant.picker.business.search.adapter

import android.os.Looper
import android.os.MessageQueue
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.picker.business.list.adapter.PickerListAdapter
import com.miui.personalassistant.picker.views.hotword.HotWordFlexboxView

import java.lang.ref.WeakReference

class SearchCenterViewHolderPrefetcher private constructor(
    recyclerView: RecyclerView,
    adapter: PickerSearchCenterAdapter
) : MessageQueue.IdleHandler, View.OnAttachStateChangeListener {

    /**
     * If either reference is cleared, queueIdle releases its state and unregisters itself by
     * returning false.
     */
    private val recyclerViewRef = WeakReference(recyclerView)
    private val adapterRef = WeakReference(adapter)
    /**
     * Tasks run first-in first-out and are taken from index 0.
     */
    private val tasks = mutableListOf<(RecyclerView, PickerSearchCenterAdapter) -> Unit>()
    /**
     * Filled by the holder tasks, which are queued before the prewarm tasks, so the hot word views
     * already exist when the prewarm tasks ask them to inflate items.
     */
    private val hotWordViewRefs = mutableListOf<WeakReference<HotWordFlexboxView>>()

    private fun prefetchHolder(recyclerView: RecyclerView, adapter: PickerSearchCenterAdapter, viewType: Int) {
        // A holder of another class throws here; runNextTask catches and logs the exception, and
        // only that task is skipped.
        val holder = adapter.createViewHolder(recyclerView, viewType) as PickerListAdapter.PickerListViewHolder
        (holder.itemView as? HotWordFlexboxView)?.let { hotWordView ->
            hotWordViewRefs.add(WeakReference(hotWordView))
        }
        recyclerView.recycledViewPool.putRecycledView(holder)
    }

    private fun prewarmHotWordItems(count: Int) {
        hotWordViewRefs.forEach {
            it.get()?.inflateItems(count)
        }
    }

    /**
     * Called without a view once the references are cleared, so in that case no listener is
     * removed.
     */
    private fun release(recyclerView: RecyclerView? = null) {
        tasks.clear()
        hotWordViewRefs.clear()
        recyclerView?.removeOnAttachStateChangeListener(this)
    }

    // Runs one queued task per idle pass until the queue is drained.
    override fun queueIdle(): Boolean {
        val rv = recyclerViewRef.get()
        val adp = adapterRef.get()
        if (rv == null || adp == null) {
            release()
            return false
        }

        if (tasks.isNotEmpty()) {
            runNextTask(rv, adp)
        }

        // Returning true keeps the handler registered, so the next idle pass runs the next task.
        if (tasks.isNotEmpty()) {
            return true
        } else {
            release(rv)
        }
        return false
    }

    private fun runNextTask(recyclerView: RecyclerView, adapter: PickerSearchCenterAdapter) {
        // The task is removed before it runs, so a task that throws is never retried.
        val task = tasks.removeAt(0)
        try {
            task.invoke(recyclerView, adapter)
        } catch (e: Exception) {
            Log.i("SearchCenterPrefetcher", "prefetch failed: ${e.message}")
        }
    }

    override fun onViewAttachedToWindow(view: View) {}

    override fun onViewDetachedFromWindow(view: View) {
        // Removes the handler from the current thread's queue, where attach registered it on the
        // main thread.
        Looper.myQueue().removeIdleHandler(this)
        release(recyclerViewRef.get())
    }

    private fun schedule(recyclerView: RecyclerView) {
        val pendingSections = PREFETCH_ITEM_TYPES

        pendingSections.forEach { itemType ->
            tasks.add() { targetRecyclerView, targetAdapter ->
                prefetchHolder(targetRecyclerView, targetAdapter, itemType)
            }
        }
        // The loop runs with count 3, 6, 9 and 12, queueing four prewarm tasks whose itemCount
        // values are 3, 6, 9 and 12.
        var count = 0
        while (count < 12) {
            count += 3
            val itemCount = minOf(count, 12)

            tasks.add { _, _ ->
                prewarmHotWordItems(itemCount)
            }
        }
        recyclerView.addOnAttachStateChangeListener(this)
        Looper.myQueue().addIdleHandler(this)
    }

    companion object {
        fun attach(recyclerView: RecyclerView, adapter: PickerSearchCenterAdapter) {
            // The idle handler goes on the calling thread's queue, so calls made off the main
            // thread are refused.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Log.i("SearchCenterPrefetcher", "attach ignored: not main thread")
                return
            }
            SearchCenterViewHolderPrefetcher(recyclerView, adapter).schedule(recyclerView)
        }
    }
}
