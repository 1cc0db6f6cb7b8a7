package recycler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Card lists drop their cached and recycled item views when those no longer fit (a fold change
 * resized them, the day/night colours changed) and rebind what is shown.
 */
object RecyclerViewHelper {

    /**
     * Clears the recycled views and rebinds the adapter. Unless [skipRecover] (the list is being
     * moved elsewhere, e.g. scrolled to the top), the first visible item stays first.
     */
    @JvmStatic
    fun clearCacheAndRecoverPosition(skipRecover: Boolean, recyclerView: RecyclerView?) {
        val list = recyclerView ?: return
        val layoutManager = list.layoutManager
        val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: RecyclerView.NO_POSITION
        list.recycledViewPool.clear()
        val adapter = list.adapter ?: return
        list.adapter = null
        list.adapter = adapter
        if (!skipRecover && first != RecyclerView.NO_POSITION) {
            layoutManager?.scrollToPosition(first)
        }
    }
}
