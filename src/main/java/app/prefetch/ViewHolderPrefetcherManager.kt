/*
 * Factory that serves RecyclerView holders from per-view-type ViewHolderPrefetcher queues and
 * falls back to inflateViewHolder when a queue is empty or no prefetcher is registered. Callers
 * register prefetchers, call attachRoot so each one gets a parent, set threadPool, then call
 * startPrefetch on the main thread. startPrefetch submits one PrefetchWorker holding the eligible
 * prefetchers, ordered by priorityViewTypes when that list is given. It reports start or cancel
 * through the weakly held event callback.
 */
package app.prefetch

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.MainThread
import app.listener2.CardViewHolderFactory
import app.picker.card3.RecyclerItemHolder
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService

private const val TAG = "ViewHolderPrefetcherManager"

abstract class ViewHolderPrefetcherManager<T, E>(mContext: Context) :
    CardViewHolderFactory<T, E> {
    val inflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * LinkedHashMap keeps registration order, which becomes the run order when priorityViewTypes
     * is empty.
     */
    val prefetchers: MutableMap<Int, ViewHolderPrefetcher<T, E>> =
        LinkedHashMap<Int, ViewHolderPrefetcher<T, E>>()
    var rootRef: WeakReference<ViewGroup>? = null
    var priorityViewTypes: ArrayList<Int>? = null
    var threadPool: ScheduledExecutorService? = null
    var currentWorker: PrefetchWorker<T, E>? = null
    /**
     * Future of the last submitted worker; a new run is refused while it is not done.
     */
    var currentFuture: Future<*>? = null
    var eventCallbackRef: WeakReference<PrefetchEventCallback>? = null

    /**
     * Logs whether the reference was never set or its referent was collected; returns null in both
     * cases.
     */
    fun getEventCallback(): PrefetchEventCallback? {
        val ref = eventCallbackRef
        if (ref == null) {
            Log.e(TAG, "event callback weak reference is null")
        } else if (ref.get() == null) {
            Log.e(TAG, "event callback reference object is null")
        }
        return eventCallbackRef?.get()
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerItemHolder<T, E> {
        val prefetcher = prefetchers.get(viewType)
        var holder: RecyclerItemHolder<T, E>?
        if (prefetcher != null) {
            // Taking a holder asks the prefetcher to refill, but prefetchIfIdle produces nothing
            // when called on the main thread.
            holder = prefetcher.prefetchedHolders.poll()
            if (holder != null) {
                prefetcher.prefetchIfIdle()
            }
        } else {
            Log.e(TAG, "no prefetcher found for viewType: $viewType")
            holder = null
        }

        if (holder == null) {
            holder = inflateViewHolder(viewType, parent, this.inflater)
        }

        // Throws NullPointerException if neither the queue nor inflateViewHolder supplies a
        // holder.
        return holder!!
    }

    abstract fun inflateViewHolder(
        viewType: Int,
        parent: ViewGroup,
        inflater: LayoutInflater
    ): RecyclerItemHolder<T, E>?

    /**
     * 注册预加载器
     */
    fun registerPrefetcher(viewType: Int, prefetcher: ViewHolderPrefetcher<T, E>) {
        // The first registration for a view type wins; later ones are logged and ignored.
        if (prefetchers.isNotEmpty() && prefetchers.containsKey(viewType)) {
            Log.e(
                TAG, "registerPrefetcher failed: viewType: \$$viewType has already registered!"
            )
            return
        }
        prefetchers.put(viewType, prefetcher)
    }

    /**
     * 绑定容器
     */
    fun attachRoot(root: ViewGroup) {
        // Only prefetchers registered before this call get the parent; one registered later keeps
        // a null parentRef and fails canPrefetch.
        rootRef = WeakReference<ViewGroup>(root)

        // 设置容器
        val prefetchers = prefetchers.values
        if (prefetchers.isNotEmpty()) {
            for (prefetcher in prefetchers) {
                rootRef?.get()?.let { root ->
                    prefetcher.parentRef = WeakReference(root)
                }
            }
        }
    }

    @MainThread
    fun startPrefetch() {
        if (threadPool == null) {
            Log.e(TAG, "start prefetch failed: mThreadPool == null")
            getEventCallback()
                ?.onPrefetchEvent2(PrefetchEventCallback.EVENT_CANCEL, "thread pool = null")
            return
        }
        val workers: MutableCollection<ViewHolderPrefetcher<T, E>>
        val priorityViewTypes = this.priorityViewTypes
        val prefetchers: MutableMap<Int, ViewHolderPrefetcher<T, E>> = this.prefetchers

        // With a priority list, only listed view types run, in list order; unregistered types are
        // skipped, and a type listed twice is added twice.
        if (priorityViewTypes == null || priorityViewTypes.isEmpty()) {
            workers = prefetchers.values
        } else {
            // 按照优先级排序,从按照优先级创建的map对象取出对应的worker
            workers = ArrayList<ViewHolderPrefetcher<T, E>>()
            for (priorityViewType in priorityViewTypes) {
                val worker: ViewHolderPrefetcher<T, E>? =
                    prefetchers.get(priorityViewType)
                if (worker == null) {
                    Log.w(TAG, "no worker found for cardType： $priorityViewType")
                    continue
                }

                workers.add(worker)
            } //~ end for int
        }

        if (workers.isEmpty()) {
            Log.e(TAG, "start prefetch failed: no prefetch workers")
            getEventCallback()?.onPrefetchEvent2(
                PrefetchEventCallback.EVENT_CANCEL,
                "no prefetch workers by priority"
            )
            return
        }

        if (currentFuture != null && !currentFuture!!.isDone) {
            Log.e(TAG, "start prefetch failed: is prefetching now")
            getEventCallback()
                ?.onPrefetchEvent2(PrefetchEventCallback.EVENT_CANCEL, "has already running")
            return
        }

        PrefetchWorker<T, E>().let {
            it.callback = getEventCallback()
            val pending = it.pendingPrefetchers
            for (worker in workers) {
                // PrefetchWorker checks eligibility again when it runs on the pool thread.
                if (!worker.isRunning && worker.canPrefetch()) {
                    pending.add(worker)
                }
            } //~ end for worker
            // START is reported only when a worker is actually submitted; with nothing eligible,
            // CANCEL is reported instead.
            if (pending.isNotEmpty()) {
                getEventCallback()?.onPrefetchEvent2(PrefetchEventCallback.EVENT_START, "")
                currentWorker = it
                currentFuture = threadPool?.submit(it)
            } else {
                getEventCallback()?.onPrefetchEvent2(
                    PrefetchEventCallback.EVENT_CANCEL,
                    "no prefetch worker"
                )
            }
        }

    }
}
