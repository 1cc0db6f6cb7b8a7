/*
 * Runnable handed to the executor: it runs each pending ViewHolderPrefetcher in list order and
 * reports cancel or finish through the callback.
 */
package app.prefetch

import android.os.Looper
import java.util.ArrayList

class PrefetchWorker<T, E> : Runnable {
    var running: Boolean = false
    @Volatile
    var interrupted: Boolean = false
    val pendingPrefetchers: ArrayList<ViewHolderPrefetcher<T, E>> = ArrayList<ViewHolderPrefetcher<T, E>>()
    var callback: PrefetchEventCallback? = null

    override fun run() {
        if (pendingPrefetchers.isEmpty()) {
            callback?.onPrefetchEvent2(PrefetchEventCallback.EVENT_CANCEL, "empty pending worker")
            return
        }
        if (running) {
            callback?.onPrefetchEvent2(PrefetchEventCallback.EVENT_CANCEL, "has already running")
            return
        }
        if (interrupted) {
            callback?.onPrefetchEvent2(PrefetchEventCallback.EVENT_CANCEL, "has already interrupted")
            return
        }
        // Gives the pool thread a looper so code run by the prefetchers that needs one on this
        // thread does not throw; Looper.loop() is never called.
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }
        running = true
        for (worker: ViewHolderPrefetcher<T, E> in pendingPrefetchers) {
            // interrupted is volatile, so another thread can stop the loop between prefetchers;
            // FINISH is still reported afterwards.
            if (!worker.isRunning and worker.canPrefetch() && !interrupted) {
                worker.run()
            }
        }
        running = false
        callback?.onPrefetchEvent2(PrefetchEventCallback.EVENT_FINISH, "")
    }
}
