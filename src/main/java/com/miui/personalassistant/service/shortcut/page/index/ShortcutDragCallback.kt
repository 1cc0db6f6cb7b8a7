/*
 * ItemTouchHelper callback that lets a RecyclerView reorder items by dragging, but never by
 * swiping. A drag that passes the view-type check hands its from and to adapter positions to the
 * adapter, if that adapter implements ItemMoveCallback; updating the data is then the adapter's
 * job.
 */
package com.miui.personalassistant.service.shortcut.page.index

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ShortcutDragCallback : ItemTouchHelper.Callback() {
    /**
     * Off by default, and the owner can switch it at runtime; isLongPressDragEnabled reads it on
     * each call.
     */
    @JvmField
    var longPressDragEnabled = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // itemViewType 为 0 的条目禁止拖拽，其余条目允许四个方向拖拽；不支持滑动
        return makeMovementFlags(
            if (viewHolder.itemViewType == 0) {
                0 // 禁止拖拽
            } else {
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN // 允许拖拽
            },
            0
        )
    }

    override fun isLongPressDragEnabled(): Boolean {
        return longPressDragEnabled // 是否开启长按拖拽功能
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // 检查源和目标 ViewHolder 是否属于同一个 ItemViewType，确保不在不同布局之间拖拽
        if (source.itemViewType != target.itemViewType) {
            return false
        }

        // If the adapter does not implement ItemMoveCallback, the data stays as it was, yet true
        // is still returned and the helper treats the move as done.
        val adapter = recyclerView.adapter as? ItemMoveCallback
        adapter?.onMove(source.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // 不支持滑动，无需处理
    }

    interface ItemMoveCallback {
        /**
         * 当某个 Item 被拖动到新位置时，更新数据源
         *
         * @param fromPosition 拖动的起始位置
         * @param toPosition   拖动之后的位置
         */
        fun onMove(fromPosition: Int, toPosition: Int)
    }
}
