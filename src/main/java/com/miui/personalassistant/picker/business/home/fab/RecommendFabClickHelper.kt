/*
 * Handles the scroll-to-top action of the back-to-top FAB. A click disables spring-back, makes the
 * layout intercept child touches and posts a smooth scroll to position 0. As a scroll listener, it
 * restores both layout settings once the first visible item is 0. isScrollingToTop tracks the time
 * between the posted scroll and that point. After paging completes, a posted zero-delta onScrolled
 * runs the same check without real movement.
 */
package com.miui.personalassistant.picker.business.home.fab

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.views.SpringBackLayoutCompat

private const val TAG = "RecommendFabClickHelper"
private const val ROW_NUMBER_RETURN_TO_TOP = 0

class RecommendFabClickHelper : RecyclerView.OnScrollListener(), RecommendFabHelper, View.OnClickListener {

    private var bindRecyclerView: RecyclerView? = null
    private var bindSpringBackLayout: SpringBackLayoutCompat? = null

    /**
     * True from the posted scroll start until onScrolled sees position 0 first.
     */
    var isScrollingToTop = false
        private set

    override fun bind(recyclerView: RecyclerView?, springBackLayout: SpringBackLayoutCompat?) {
        recyclerView?.addOnScrollListener(this)
        bindRecyclerView = recyclerView
        bindSpringBackLayout = springBackLayout
    }

    override fun onRecommendPagingComplete() {
        bindRecyclerView?.let { recyclerView ->
            recyclerView.post { onScrolled(recyclerView, 0, 0) }
        }
    }

    override fun onClick(v: View?) {
        bindSpringBackLayout?.run {
            // Disabled before the scroll starts so spring-back and child touches do not interfere
            // while moving to the top.
            setSpringBackEnable(false)
            setInterceptChildTouchEvent(true)
        }
        bindRecyclerView?.let { recyclerView ->
            recyclerView.post {
                isScrollingToTop = true
                recyclerView.smoothScrollToPosition(ROW_NUMBER_RETURN_TO_TOP)
            }
        }
        Log.i(TAG, "start scroll to top")
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // 回到顶部
        val layoutManager = recyclerView.layoutManager
        // Runs on every scroll event, so the layout is also restored when the user reaches the top
        // by hand.
        if (layoutManager is LinearLayoutManager &&
            layoutManager.findFirstVisibleItemPosition() == ROW_NUMBER_RETURN_TO_TOP
        ) {
            bindSpringBackLayout?.run {
                setSpringBackEnable(true)
                setInterceptChildTouchEvent(false)
            }
            isScrollingToTop = false
            Log.i(TAG, "return to top")
        }
    }
}
