/*
 * Adds a bottom inset equal to the navigation bar height to the bottom of a list that uses a quick
 * adapter and a linear layout manager. When a load-more view exists, the item just above it gets
 * the inset, and every item does while the status is Loading. Otherwise only the last item gets
 * it. The bar height is refreshed each time before it is used.
 */
package paging

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.miui.personalassistant.utils.NavBarHelper

class LoadMoreSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val adapter = parent.adapter
        val layoutManager = parent.layoutManager
        // Any other adapter or layout manager type returns here and leaves outRect as it was
        // passed in.
        if (adapter !is BaseQuickAdapter<*, *>) return
        if (layoutManager !is LinearLayoutManager) return
        var itemCount: Int = adapter.itemCount
        val position = layoutManager.getPosition(view)

        val loadMoreModule = adapter.loadMoreModule
        val context = parent.context
        if (loadMoreModule.hasLoadMoreView()) {
            if (loadMoreModule.loadMoreStatus == LoadMoreStatus.Loading || //加载中
                position == loadMoreModule.loadMoreViewPosition - 1 //最底部
            ) {
                NavBarHelper.getInstance(context).run {
                    updateNavBarHeight()
                    // Indexed assignment calls Rect.set(left, top, right, bottom), so only the
                    // bottom gets the bar height.
                    outRect[0, 0, 0] = mNavBarHeight
                }
            }
        } else {
            // The pre-decrement turns the count into the last index, so 5 items give 4; itemCount
            // is local, so nothing else sees the change.
            if (position == --itemCount) NavBarHelper.getInstance(context).run {
                updateNavBarHeight()
                outRect[0, 0, 0] = mNavBarHeight
            }
        }
    }
}
