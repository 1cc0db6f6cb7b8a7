/*
 * Asks for the next page when a scroll that is not upward brings the last visible item into the
 * final quarter of the adapter's items. Three flags gate requests. pagingEnabled must be set by
 * the owner. loadMoreRunning is set here when a request starts and must be cleared by the owner
 * once loading ends. loadMoreRequested blocks further requests until the user starts a new drag.
 */
package com.miui.personalassistant.picker.core.page

import android.util.Log
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.utils.DebugLog

class PagingScrollListener(private val loadMoreConsumer: Consumer<Boolean>) : RecyclerView.OnScrollListener() {
    /**
     * 通过判断 pagingEnabled 来阻断分页请求
     */
    var pagingEnabled = false

    // 防暴击
    var loadMoreRunning = false

    // 防重复多发
    var loadMoreRequested = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            loadMoreRequested = false
        }
    }

    /**
     * Checks run in this order: paging enabled, no load running, not scrolling up, a
     * LinearLayoutManager, an adapter, and no request since the last drag. A dy of 0 passes the
     * direction check.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (!this.pagingEnabled) {
            val debugEnabled = DebugLog.debugEnabled
            Log.w("PagingScrollListener", "paging is not enabled")
            return
        }

        if (this.loadMoreRunning) {
            val debugEnabled = DebugLog.debugEnabled
            Log.w("PagingScrollListener", "last paging is already running")
            return
        }

        if (dy < 0) {
            return
        }
        val layoutManager = recyclerView.layoutManager
        if (layoutManager == null) {
            val debugEnabled = DebugLog.debugEnabled
            Log.w("PagingScrollListener", "layoutManager == null")
            return
        } else if (layoutManager !is LinearLayoutManager) {
            val debugEnabled = DebugLog.debugEnabled
            Log.w("PagingScrollListener", "only LinearLayoutManager supported")
            return
        }

        var listAdapter = recyclerView.adapter
        if (listAdapter == null) {
            val debugEnabled = DebugLog.debugEnabled
            Log.w("PagingScrollListener", "listAdapter == null")
            return
        }

        if (this.loadMoreRequested) {
            return
        }

        var itemCount = listAdapter.itemCount
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // Example: with 20 items the threshold is 20 * 0.75 - 1 = 14.0, so a last visible position
        // of 14 or more starts a load. With an empty adapter the threshold is -1, and the no-item
        // position -1 also starts one.
        val threshold = itemCount * PAGING_FACTOR - 1
        if (lastVisibleItemPosition >= threshold) {
            val debugEnabled = DebugLog.debugEnabled
            Log.i("PagingScrollListener", "start load more...")
            this.loadMoreConsumer.accept(true)
            // Both flags stay set until the owner clears loadMoreRunning and a new drag clears
            // loadMoreRequested.
            this.loadMoreRequested = true
            this.loadMoreRunning = true
            return
        }
        var sb1 = StringBuilder()
        sb1.append("can not load more! last visible position is ")
            .append(lastVisibleItemPosition)
            .append(" but threshold is ").append(threshold)
            .append(" (itemCount: ")
            .append(itemCount)
            .append(")")
        val debugEnabled = DebugLog.debugEnabled
        Log.w("PagingScrollListener", sb1.toString())
    }

    companion object {
        /**
         * 配 LinearLayoutManager 使用
         */
        private const val PAGING_FACTOR = 0.75f
    }
}
