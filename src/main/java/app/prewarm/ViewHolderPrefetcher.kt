/*
 * Keeps a queue of ViewHolders made ahead of time by a subclass's createViewHolder. Each one has
 * already been given an inflater and run through onViewHolderCreated. On the main thread each run
 * adds one holder. On other threads, prefetchOne and nextTickPrefetch call each other until the
 * queue reaches preheatThreshold.
 */
package app.prewarm

import android.content.Context
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import app.picker.card3.RecyclerItemHolder as BannerCardBinder
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 预先创建 ViewHolder 并放入 [holderQueue]；在非主线程上会连续预取直到队列达到 [preheatThreshold]。
 */
@Suppress("UNCHECKED_CAST", "unused", "LongMethod")
abstract class ViewHolderPrefetcher<T, E>(
        mContext: Context,
        mInflater: LayoutInflater,
        val maxPreheatCount: Int,
        ratio: Float,
        mPrefetchStarter: ViewHolderPrefetcherManager<T, E>
) : Runnable {

    /** 是否正在执行 run() */
    var running: Boolean = false

    /** 创建 ViewHolder 所用的父容器 */
    var parentRef: WeakReference<ViewGroup>? = null

    /** 已预取的 ViewHolder，可跨线程访问 */
    val holderQueue = ConcurrentLinkedQueue<BannerCardBinder<T, E>?>()
    /**
     * Held weakly. Once the inflater is gone, canPrefetch turns false and no more holders are
     * made.
     */
    val inflaterWeakRef = WeakReference(mInflater)

    /** 是否允许预取 */
    var onRun: Boolean = true

    /** 队列低于该数量时在非主线程继续预取 */
    val preheatThreshold: Int = (maxPreheatCount * ratio).toInt()

    abstract fun getPoolSize(): Int

    /** 创建一个 ViewHolder，可能返回 null */
    abstract fun createViewHolder(parent: ViewGroup?): BannerCardBinder<T, E>?

    // ---------------------------------------------------------------------------------------------

    fun canPrefetch(): Boolean {
        // All four conditions must hold. Because the queue cap is maxPreheatCount, a ratio above 1
        // still stops filling at that size.
        return onRun && holderQueue.size < maxPreheatCount && parentRef?.get() != null && inflaterWeakRef.get() != null
    }

    // ---------------------------------------------------------------------------------------------

    fun prefetchOne() {
        if (canPrefetch()) {
            try {
                val viewHolder: BannerCardBinder<T, E>? = createViewHolder(parentRef?.get())
                val layoutInflater: LayoutInflater? = inflaterWeakRef.get()
                // A holder created before this check is discarded when the inflater is gone.
                if (layoutInflater == null) {
                    Log.w("ViewHolderPrefetcher", "prefetch view holder error: layoutInflater == null")
                    return
                }
                viewHolder?.apply {
                    this.layoutInflater = layoutInflater
                    this.onViewHolderCreated(itemView)
                    this.isViewHolderCreated = true
                }
                // A null from createViewHolder ends the chain without queuing anything.
                if (viewHolder == null) return
                holderQueue.offer(viewHolder)
                nextTickPrefetch()
            } catch (e: Exception) {
                Log.w("ViewHolderPrefetcher", "prefetch failed", e)
            }
        }
    }

    /** 队列低于门限且不在主线程时继续预取 */
    fun nextTickPrefetch() {
        // Example: with a threshold of 3, a run on a worker thread fills the queue to 3 in one go,
        // while a run on the main thread returns after a single holder.
        if (holderQueue.size >= preheatThreshold || Looper.myLooper() === Looper.getMainLooper()) {
            return
        } else prefetchOne()
    }

    override fun run() {
        if (running) return
        running = true
        prefetchOne()
        running = false
    }
}
