package app.diff

import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.ExecutorService

/**
 * Holds what [AsyncDiffer] needs to diff two lists on a background thread.
 *
 * @param T Type of the list items.
 */
class DiffConfig<T> {

    /**
     * A process-wide executor slot guarded by lock. It stays null until something assigns it.
     */
    class ExecutorHolder<T> {
        companion object {
            // Shared background executor and its lock.
            @JvmField
            var executor: ExecutorService? = null

            @JvmField
            val lock = Any()
        }
    }

    val backgroundThreadExecutor: ExecutorService

    /**
     * Decides item identity and content equality for each non-null pair of rows.
     */
    val diffCallback: DiffUtil.ItemCallback<T>

    constructor(
        backgroundThreadExecutor: ExecutorService,
        diffCallback: DiffUtil.ItemCallback<T>,
    ) {
        this.backgroundThreadExecutor = backgroundThreadExecutor
        this.diffCallback = diffCallback
    }
}
