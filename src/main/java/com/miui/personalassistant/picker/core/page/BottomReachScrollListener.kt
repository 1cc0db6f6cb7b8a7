/*
 * Reports when a vertical list reaches its end and when it leaves it. It checks only on scroll
 * state changes, not on each scroll offset. The reachedBottom latch means the callback receives
 * true once on arrival and false once on leaving, never the same value twice in a row.
 */
package com.miui.personalassistant.picker.core.page

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BottomReachScrollListener(private val onBottomReached: (Boolean) -> Unit) : RecyclerView.OnScrollListener() {
    private var reachedBottom: Boolean = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE,
            RecyclerView.SCROLL_STATE_DRAGGING,
            RecyclerView.SCROLL_STATE_SETTLING -> {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val itemCount = layoutManager.itemCount
                // 处于底部条件:最后一条Item填充满屏，且已经到了列表的最后一项
                val atBottom = (lastVisibleItemPosition == lastCompletelyVisibleItemPosition
                        && lastCompletelyVisibleItemPosition >= (itemCount - 1))
                val canScrollDown = recyclerView.canScrollVertically(1)
                val canScrollUp = recyclerView.canScrollVertically(-1)

                if (!reachedBottom && !canScrollDown && atBottom) {
                    // 内容已经完全滑到底，列表底部没有更多内容
                    reachedBottom = true
                    onBottomReached(true)
                }
                // Leaving the bottom needs both room to scroll up and the last item no longer
                // fully shown.
                if (reachedBottom && canScrollUp && !atBottom) {
                    reachedBottom = false
                    onBottomReached(false)
                }
            }
        }
    }
}
