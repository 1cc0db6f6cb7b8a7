/*
 * Computes a DiffUtil diff between two list snapshots on whatever thread runs it, comparing
 * non-null items with the config's item callback, then posts the result to the main thread. There,
 * only if the differ's generation still matches the task's, it replaces the adapter data with
 * newList, dispatches the updates through the header-aware callback and notifies listeners with
 * the prior list.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil

class DiffResultTask<T> : Runnable {
    val differ: AsyncDiffer<T>
    val oldList: List<T>
    val newList: List<T>
    val generation: Int

    constructor(differ: AsyncDiffer<T>, oldList: List<T>, newList: List<T>, generation: Int) {
        this.differ = differ
        this.oldList = oldList
        this.newList = newList
        this.generation = generation
    }

    override fun run() {
        val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areContentsTheSame(oldRow: Int, newRow: Int): Boolean {
                val oldMarker: T? = oldList[oldRow]
                val newMarker: T? = newList[newRow]
                // DiffUtil calls this only after areItemsTheSame returned true, which mixed null
                // and non-null rows never do, so the AssertionError branch is not reached from
                // that path.
                return if (oldMarker != null && newMarker != null) {

                    differ.config.diffCallback.areContentsTheSame(oldMarker, newMarker)
                } else if (oldMarker == null && newMarker == null) {
                    true
                } else {
                    throw AssertionError()
                }
            }

            override fun areItemsTheSame(oldRow: Int, newRow: Int): Boolean {
                val oldMarker: T? = oldList[oldRow]
                val newMarker: T? = newList[newRow]
                return if (oldMarker != null && newMarker != null) {
                    differ.config.diffCallback.areItemsTheSame(oldMarker, newMarker)
                } else {
                    oldMarker == null && newMarker == null
                }
            }

            override fun getChangePayload(oldRow: Int, newRow: Int): Any? {
                val oldMarker: T? = oldList[oldRow]
                val newMarker: T? = newList[newRow]
                if (oldMarker == null || newMarker == null) {
                    throw AssertionError()
                }
                return null
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            override fun getOldListSize(): Int {
                return oldList.size
            }
        }, true)
        differ.mainThreadExecutor.execute(Runnable {
            if (differ.generation == generation) {
                val previousList = differ.adapter.data
                // Data is swapped before dispatch so adapter item counts already match the new
                // list when the range notifications arrive.
                differ.adapter.data = newList as MutableList<T>
                result.dispatchUpdatesTo(differ.updateCallback)
                differ.notifyListeners(previousList)
            }
        })
    }
}
