/*
 * Runs each ready prefetcher in its list once, on the calling thread, and reports to the listener.
 * It sends code 3 with a reason when it refuses to start, and code 2 when the pass ends.
 */
package app.prewarm

import android.os.Looper

/**
 * 在当前线程依次执行各 [ViewHolderPrefetcher] 的预取任务，并通过 [listener] 回报结果。
 */
class PrefetchWorker<T, E> : Runnable {

    val tasks = ArrayList<ViewHolderPrefetcher<T, E>>()

    @Volatile
    var interrupted = false
    var running = false

    var listener: PrefetchEventListener? = null

    override fun run() {
        if (tasks.isEmpty()) {
            listener?.onPrefetchEvent2(3, "empty pending worker")
            return
        }

        if (running) {
            listener?.onPrefetchEvent2(3, "has already running")
            return
        }

        if (interrupted) {
            listener?.onPrefetchEvent2(3, "has already interrupted")
            return
        }

        // A plain worker thread gets a Looper prepared here, so code run by the prefetchers finds
        // one.
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }

        running = true
        for (task in tasks) {
            // interrupted is read again before each task, so setting it from another thread skips
            // the tasks not yet started.
            if (!task.running and task.canPrefetch() && !interrupted) {
                task.run()
            }
        }
        running = false

        listener?.onPrefetchEvent2(2, "")
    }
}
