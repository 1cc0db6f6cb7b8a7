/*
 * Base for per-view-type producers that build and initialise RecyclerItemHolders and queue them
 * for ViewHolderPrefetcherManager to hand out. Subclasses supply only viewType and createHolder.
 * run guards against reentry. Off the main thread, a single run keeps producing until canPrefetch
 * fails; on the main thread, each call produces at most one holder.
 */
package app.prefetch

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import app.picker.card3.RecyclerItemHolder
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

private const val TAG = "ViewHolderPrefetcher"

abstract class ViewHolderPrefetcher<T, E>(
    mContext: Context,
    mInflater: LayoutInflater,
    val prefetchCount: Int,
    cacheSizeRatio: Float,
    mPrefetchStarter: ViewHolderPrefetcherManager<T, E>
) :
    Runnable {

    var isRunning: Boolean = false
    var parentRef: WeakReference<ViewGroup>? = null
    val inflaterRef: WeakReference<LayoutInflater>
    var enabled: Boolean = true
    /**
     * Thread-safe queue, filled on the prefetch thread and drained by the manager's
     * createViewHolder.
     */
    val prefetchedHolders: ConcurrentLinkedQueue<RecyclerItemHolder<T, E>?> = ConcurrentLinkedQueue()
    val maxCacheSize: Int
    abstract val viewType: Int

    init {
        this.inflaterRef = WeakReference<LayoutInflater>(mInflater)
        // For example, prefetchCount 4 with ratio 1.5 gives 6; truncation turns 4 * 1.2 = 4.8 into
        // 4.
        this.maxCacheSize = (prefetchCount * cacheSizeRatio).toInt()
    }

    abstract fun createHolder(parentView: ViewGroup?): RecyclerItemHolder<T, E>?

    fun canPrefetch(): Boolean {
        // The queue is capped at prefetchCount here, so a maxCacheSize above prefetchCount never
        // lets it grow beyond that.
        return (enabled &&
                prefetchedHolders.size < prefetchCount &&
                this.parentRef?.get() != null &&
                this.inflaterRef.get() != null)
    }

    fun prefetchOne() {
        if (!this.canPrefetch()) {
            return
        }
        try {
            val holder: RecyclerItemHolder<T, E>? = createHolder(this.parentRef?.get())
            val inflater = this.inflaterRef.get()
            if (inflater == null) {
                Log.w(TAG, "prefetch view holder error: layoutInflater == null")
                return
            }
            if (holder != null) {
                holder.setLayoutInflater(inflater)
                val itemView = holder.itemView
                // Holders are initialised and marked created before queueing, so a taker gets one
                // that needs no further creation step.
                holder.onViewHolderCreated(itemView)
                holder.setViewHolderCreated(true)
            }
            if (holder == null) return
            prefetchedHolders.offer(holder)
            // Off the main thread this recurses into prefetchOne, one level per extra holder,
            // until the queue reaches its cap.
            prefetchIfIdle()
        } catch (e: Exception) {
            Log.w(TAG, "prefetch failed", e)
        }
    }

    fun prefetchIfIdle() {
        if (prefetchedHolders.size < maxCacheSize) {
            if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                this.prefetchOne()
            }
        }
    }

    override fun run() {
        if (this.isRunning) {
            return
        }
        this.isRunning = true
        this.prefetchOne()
        this.isRunning = false
    }
}
