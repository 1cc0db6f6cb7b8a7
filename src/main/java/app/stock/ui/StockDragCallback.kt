/*
 * Lets the user reorder stock-setting rows by vertical drag, keeping the StockSettingAdapter's
 * data list in step with each visual move. Long-press drag is off, so a drag has to be started
 * through the helper's startDrag. onSelectedChanged records the start position and onMove swaps
 * data one neighbour at a time. getMoveThreshold serves as a per-frame hook that scrolls the
 * enclosing NestedScrollView, and clearView resets tracking and reports the whole move once.
 */
package app.stock.ui

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.service.stock.adapter.StockSettingAdapter
import java.util.Collections
import miuix.core.widget.NestedScrollView

class StockDragCallback : ItemTouchHelper.Callback() {
    private var isDragging = false
    private var dragFromPosition: Int = 0
    /**
     * Window Y of the dragged item at the previous getMoveThreshold call; Int.MIN_VALUE means no
     * sample yet, and clearView restores it.
     */
    private var lastTouchY = Int.MIN_VALUE

    /**
     * Drag flags 3 are UP | DOWN; swipe flags 0 turn swiping off.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) = makeMovementFlags(3, 0)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled() = false

    override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
    ): Boolean {
        // Either position can be -1 (NO_POSITION) during a pending layout; canMove rejects that
        // case.
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition

        val stockSettingAdapter = recyclerView.adapter as StockSettingAdapter?
        if (stockSettingAdapter == null) {
            return false
        }

        val canMove = toPosition >= 0 &&
                toPosition < stockSettingAdapter.itemCount &&
                fromPosition >= 0
                && fromPosition < stockSettingAdapter.itemCount
        if (canMove) {
            // Single-slot swaps shift the rows in between: a move from 1 to 3 swaps (1,2) then
            // (2,3), and a move up from 3 to 1 swaps (3,2) then (2,1).
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(stockSettingAdapter.data, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(stockSettingAdapter.data, i, i - 1)
                }
            }
            stockSettingAdapter.notifyItemMoved(fromPosition, toPosition)
            stockSettingAdapter.notifyItemChanged(fromPosition, true)
            stockSettingAdapter.notifyItemChanged(toPosition, true)
            // Fires on every step of a drag, while onItemMoved in clearView fires once per
            // completed drag.
            stockSettingAdapter.dataChangeListener.onDataChanged()
            return true
        } else {
            Log.w(
                "StockDragCallback", "invalid position: $fromPosition $toPosition"
            )
        }
        return false
    }

    // Scrolls the enclosing NestedScrollView while the dragged item moves past its top or bottom edge.
    override fun getMoveThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        val itemView = viewHolder.itemView
        val currentPosition = IntArray(2).run {
            itemView.getLocationInWindow(this)
            this
        }
        // The first call of a drag only records Y, because a direction needs a previous sample.
        if (lastTouchY == Int.MIN_VALUE) {
            lastTouchY = currentPosition[1]
        } else {
            val deltaY = currentPosition[1] - lastTouchY
            lastTouchY = currentPosition[1]
            val rootView = itemView.rootView
            val nestedScrollView = rootView.requireViewById<NestedScrollView>(R.id.nested_scroll_view)
            val scrollViewPosition = IntArray(2).run {
                nestedScrollView.getLocationInWindow(this)
                this
            }
            val rootPosition = scrollViewPosition[1]
            val bottom = rootPosition + nestedScrollView.height
            val listView = itemView.parent as View
            val recyclerPosition = IntArray(2).run {
                listView.getLocationInWindow(this)
                this
            }
            // Downward, it scrolls only when the list runs past the scroll view's bottom and the
            // item's bottom has crossed it. For example, a scroll view at 200 with height 1000
            // gives a bottom of 1200; an item at 1150 with height 100 reaches 1250, so a delta of
            // 20 scrolls by 20.
            if (deltaY > 0) {
                if (recyclerPosition[1] + listView.height > bottom &&
                    currentPosition[1] + itemView.height > bottom
                ) {
                    nestedScrollView.smoothScrollBy(0, deltaY)
                }
            } else if (deltaY < 0) {
                // Upward mirror: both the list's top and the item's top must be above the scroll
                // view's top.
                if (recyclerPosition[1] < rootPosition &&
                    currentPosition[1] < rootPosition
                ) {
                    nestedScrollView.smoothScrollBy(0, deltaY)
                }
            }
        }
        return super.getMoveThreshold(viewHolder)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        viewHolder?.itemView?.background =
            viewHolder?.itemView?.context?.getDrawable(R.drawable.pa_bg_stock_setting_item_move)
        if (actionState == 2 && viewHolder != null) {
            isDragging = true
            dragFromPosition = viewHolder.adapterPosition
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView?.background =
            viewHolder.itemView?.context?.getDrawable(R.drawable.pa_bg_stock_setting_item)
        lastTouchY = Int.MIN_VALUE

        val stockSettingAdapter = recyclerView.adapter as StockSettingAdapter
        // onItemMoved fires only when the drop position differs from the start and both are in
        // range; a drag from 4 ending at 1 reports (4, 1) once.
        if (isDragging &&
            dragFromPosition >= 0 &&
            dragFromPosition < stockSettingAdapter.itemCount
        ) {
            val toPosition = viewHolder.adapterPosition
            if (dragFromPosition != viewHolder.adapterPosition) {
                if (toPosition >= 0 &&
                    toPosition < stockSettingAdapter.itemCount
                ) {
                    stockSettingAdapter.dataChangeListener.onItemMoved(
                        dragFromPosition, toPosition
                    )
                }
                dragFromPosition = -1
                isDragging = false
            }
        }
    }
}
