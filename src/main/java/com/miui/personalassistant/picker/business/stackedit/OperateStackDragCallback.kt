/*
 * Lets a RecyclerView reorder stack items by vertical drag only, and mirrors every accepted move
 * into the shared SwapItemInfoDataList. On each step of a drag, onMove checks both positions. It
 * then moves the item in the wrapped content adapter, notifies the outer HeaderFooterAdapter and
 * swaps the list entries, so all three keep the same order.
 */
package com.miui.personalassistant.picker.business.stackedit

import android.util.Log
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.headerfooter.HeaderFooterAdapter
import com.miui.personalassistant.picker.business.stackedit.fragment.SwapItemInfoDataList

class OperateStackDragCallback(
    private val swapItemInfoDataList: SwapItemInfoDataList
): ItemTouchHelper.Callback() {

    /**
     * With long press turned off, a drag can start only through ItemTouchHelper.startDrag.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        return makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        )
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // do nothing
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val sourcePosition = viewHolder.adapterPosition
        val targetPosition = target.adapterPosition
        val adapter = recyclerView.adapter as HeaderFooterAdapter<*, *>
        // The last adapter position is refused as both source and target. With itemCount 5,
        // positions 0 to 3 pass, while a move from 3 to 4 returns false and the item stays where
        // it is.
        return if (targetPosition < 0 || targetPosition >= adapter.itemCount - 1
            || sourcePosition < 0 || sourcePosition >= adapter.itemCount - 1) {
            Log.w(TAG, "invalid position: $sourcePosition $targetPosition")
            false
        } else {
            adapter.contentAdapter.onItemMove(sourcePosition, targetPosition)
            adapter.notifyItemMoved(sourcePosition, targetPosition)
            swapItemInfoDataList.swap(sourcePosition, targetPosition)
            true
        }
    }

    companion object {
        const val TAG = "OperateStackDragCallback"
    }
}
