/*
 * Shared state for asynchronous list diffing: DiffResultTask reads the config, generation,
 * executor and update callback from here, and listeners hear about each applied list.
 */
package app.diff

import android.os.Handler
import android.os.Looper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.diff.ListChangeListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class AsyncDiffer<T> {
    val adapter: BaseQuickAdapter<T, *>
    val config: DiffConfig<T>

    val updateCallback: AdapterUpdateCallback
    val mainThreadExecutor: MainThreadExecutor

    // Diff results computed for another generation are dropped.
    var generation = 0

    /**
     * CopyOnWriteArrayList lets listeners be added or removed while notifyListeners iterates.
     */
    val listeners = CopyOnWriteArrayList<ListChangeListener<*>>()

    constructor(adapter: BaseQuickAdapter<T, *>, diffConfig: DiffConfig<T>) {
        this.adapter = adapter
        this.config = diffConfig
        updateCallback = AdapterUpdateCallback(adapter)
        mainThreadExecutor = MainThreadExecutor()
    }

    /**
     * Each listener gets the prior list, with null turned into an empty list, and the adapter's
     * current data.
     */
    fun notifyListeners(previousList: List<T>?) {
        for (listener in listeners) {
            @Suppress("UNCHECKED_CAST")
            (listener as ListChangeListener<T>).onCurrentListChanged(previousList.orEmpty(), adapter.data)
        }
    }

    class MainThreadExecutor : Executor {
        val handler: Handler = Handler(Looper.getMainLooper())
        /**
         * Posting through a main-looper Handler always queues the command, even when called on the
         * main thread.
         */
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }
}
