/*
 * Serves view holders from per-view-type prefetch queues, and inflates synchronously through
 * onCreateViewHolder when a queue is empty or the type has no prefetcher. Prefetchers are
 * registered by view type, then given a weak reference to the root ViewGroup in bindRootView.
 * startPrefetch then packs the eligible ones, in priority order, into one PrefetchWorker submitted
 * to threadPool. threadPool, priorities and the listener reference must be set before
 * startPrefetch, which reads all three.
 */
package app.prewarm

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.MainThread
import app.picker.card3.RecyclerItemHolder as BannerCardBinder
import app.picker.card3.ViewHolderFactory
import java.lang.ref.WeakReference
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService

/**
 * 创建ViewHolder时，预拿ViewHolder
 */
abstract class ViewHolderPrefetcherManager<T, E>(mContext: Context) : ViewHolderFactory<T, E> {

    companion object {
        private const val TAG = "ViewHolderPrefetcherManager"
    }

    /**
     * Created once from the constructor context and handed to every fallback onCreateViewHolder
     * call.
     */
    val layoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Insertion order is kept, and startPrefetch uses it as the queue order when no priorities are
     * set.
     */
    val prefetchers = LinkedHashMap<Int, ViewHolderPrefetcher<T, E>>()
    var threadPool: ScheduledExecutorService? = null
    /**
     * View types in the order their prefetchers should be queued; a type with no registered
     * prefetcher is skipped with a warning.
     */
    var priorities: ArrayList<Int>? = null
    var rootRef: WeakReference<ViewGroup>? = null
    /**
     * Held weakly so the manager does not keep the listener alive; once it is collected,
     * getEventCallback returns null and no events are sent.
     */
    var eventCallbackRef: WeakReference<PrefetchEventListener>? = null
    /**
     * Future of the last submitted batch; while it is unfinished, startPrefetch refuses to start
     * another.
     */
    var prefetchFuture: Future<*>? = null
    var mPrefetchTask: PrefetchWorker<T, E>? = null

    /**
     * Takes a queued holder if one exists and only then asks that prefetcher for its next tick, so
     * a miss triggers no refill; otherwise onCreateViewHolder must return non-null, as its result
     * is forced with !!.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): BannerCardBinder<T, E> {
        val prefetcher = prefetchers[viewType]
        return if (prefetcher != null) {
            val binder = prefetcher.holderQueue.poll()
            if (binder != null) {
                prefetcher.nextTickPrefetch()
            }
            binder
        } else {
            Log.e(TAG, "no prefetcher found for viewType: $viewType")
            null
        }.run {
            this ?: onCreateViewHolder(viewType, parent, layoutInflater)!!
        }
    }

    abstract fun onCreateViewHolder(
        viewType: Int,
        parent: ViewGroup,
        inflater: LayoutInflater
    ): BannerCardBinder<T, E>?

    fun registerPrefetcher(viewType: Int, prefetcher: ViewHolderPrefetcher<T, E>) {
        // A duplicate view type keeps the first prefetcher and logs the rejection.
        if (prefetchers.isNotEmpty() && prefetchers.containsKey(viewType)) {
            Log.e(TAG,
                "registerPrefetcher failed: viewType: \$$viewType has already registered!"
            )
            return
        }
        prefetchers[viewType] = prefetcher
        return
    }
    
    /**
     * Only prefetchers already registered receive the parent, so every registerPrefetcher call
     * must come before this.
     */
    fun bindRootView(root: ViewGroup) {
        rootRef = WeakReference(root)
        if (prefetchers.values.isEmpty()) return
        for (prefetcher in prefetchers.values) {
            rootRef?.get()?.let {
                prefetcher.parentRef = WeakReference(it)
            }
        }
    }

    /**
     * Checks in order for a pool, for prefetchers to run, for a batch still running and for
     * eligible workers; each failure reports code 3 with a reason and returns.
     */
    @MainThread
    fun startPrefetch() {
        val pool = threadPool
        if (pool == null) {
            Log.e(TAG, "start prefetch failed: mThreadPool == null")
            getEventCallback()?.onPrefetchEvent2(3,
                "thread pool = null")
            return
        }
        // With priorities [5, 2, 7] and prefetchers for 2 and 5, the list is [5, 2] and 7 is
        // logged; null or empty priorities use all prefetchers.
        val valuesByPriority =
            if (priorities?.isNotEmpty() == true) {
                ArrayList<ViewHolderPrefetcher<T, E>>().apply {
                    for (priority in priorities!!) {
                        val prefetcher = prefetchers[priority]
                        if (prefetcher == null) {
                            Log.w(
                                TAG,
                                "no worker found for cardType： $priority"
                            )
                        } else {
                            add(prefetcher)
                        }
                    }
                }
            } else {
                prefetchers.values
            }
        if (valuesByPriority.isEmpty()) {
            Log.e(TAG, "start prefetch failed: no prefetch workers")
            getEventCallback()?.onPrefetchEvent2(3,
                "no prefetch workers by priority")
            return
        }
        // A null future, meaning nothing was started, passes because the comparison is false only
        // for an unfinished one.
        if (prefetchFuture?.isDone == false) {
            Log.e(TAG, "start prefetch failed: is prefetching now")
            getEventCallback()?.onPrefetchEvent2(3,
                "has already running")
            return
        }
        val prefetchTask = PrefetchWorker<T, E>().apply {
            listener = getEventCallback()
            for (prefetchWorker in valuesByPriority) {
                // Prefetchers already running or whose canPrefetch is false are left out of this
                // batch.
                if (!prefetchWorker.running && prefetchWorker.canPrefetch()) {
                    tasks.add(prefetchWorker)
                }
            }
        }
        if (prefetchTask.tasks.size > 0 == false) {
            getEventCallback()?.onPrefetchEvent2(3,
                "no prefetch worker")
            return
        }
        // Code 1 is reported before submission; the future is kept so the next call can see the
        // batch still running.
        getEventCallback()?.onPrefetchEvent2(1, "")
        mPrefetchTask = prefetchTask
        prefetchFuture = pool.submit(prefetchTask)
    }

    fun getEventCallback(): PrefetchEventListener? {
        return when {
            eventCallbackRef == null -> {
                Log.e(TAG, "event callback weak reference is null")
                null
            }
            eventCallbackRef?.get() == null -> {
                Log.e(TAG, "event callback reference object is null")
                null
            }
            else -> {
                eventCallbackRef?.get()
            }
        }
    }
}
