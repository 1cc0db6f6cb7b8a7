/*
 * Gives the items in the last visual row a bottom inset equal to the navigation bar height, unless
 * the decoration was built with disabled. For a grid, the last row comes from the content count
 * modulo the span count, and positions are shifted past any headers when the adapter is a
 * HeaderFooterAdapter. For a plain linear list only the final item qualifies. Every other item
 * gets a bottom inset of zero.
 */
package paging

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.utils.NavBarHelper
import app.headerfooter.HeaderFooterAdapter

class NavBarSpacingDecoration(@JvmField val disabled: Boolean) : RecyclerView.ItemDecoration() {

    /**
     * A value of 0 means the height is not yet measured, so a bar height of 0 is fetched again on
     * every call.
     */
    @JvmField
    var bottomOffset: Int = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        if (disabled) return

        if (bottomOffset == 0) bottomOffset = NavBarHelper.getInstance(view.context).run {
            updateNavBarHeight()
            mNavBarHeight
        }

        val itemPosition = parent.getChildAdapterPosition(view)
        var itemCount = state.itemCount
        val layoutManager = parent.layoutManager
        // Grid is checked first because GridLayoutManager extends LinearLayoutManager; swapping
        // the branches would treat a grid as a one-column list.
        if (layoutManager is GridLayoutManager) {
            val adapter = parent.adapter
            val spanCount = layoutManager.spanCount
            val isHeaderFooterAdapter = adapter is HeaderFooterAdapter<*, *>
            val count = if (isHeaderFooterAdapter) (adapter as HeaderFooterAdapter<*, *>).getContentCount() else itemCount
            val reminder = count % spanCount
            // Start of the last row within the content: 10 items over 3 spans leave remainder 1,
            // so the row starts at 9; 9 items leave 0, so it starts at 6.
            val lastRowStartPosition = count - if (reminder == 0) spanCount else reminder
            if (isHeaderFooterAdapter) {
                // When the view is the very last adapter item and falls inside the header range or
                // past the content (a footer), it takes the inset at once.
                if (itemPosition == itemCount - 1) {
                    if (itemPosition < (adapter as HeaderFooterAdapter<*, *>).getHeaderCount()) {
                        outRect[0, 0, 0] = bottomOffset
                        return
                    }
                    if (itemPosition > (adapter as HeaderFooterAdapter<*, *>).getHeaderCount() + (adapter as HeaderFooterAdapter<*, *>).getContentCount() - 1) {
                        outRect[0, 0, 0] = bottomOffset
                        return
                    }
                }
                // Subtracting the header count makes the index content-relative; every footer also
                // passes, because its index is past the last row start.
                if ((itemPosition - (adapter as HeaderFooterAdapter<*, *>).getHeaderCount()) >= lastRowStartPosition) {
                    outRect[0, 0, 0] = bottomOffset
                    return
                }
            } else {
                if (itemPosition >= lastRowStartPosition) {
                    outRect[0, 0, 0] = bottomOffset
                    return
                }
            }
        } else if (layoutManager is LinearLayoutManager) {
            if (itemPosition == itemCount - 1) {
                outRect[0, 0, 0] = bottomOffset
                return
            }
        }
        // This covers items outside the last row and layout managers that are neither grid nor
        // linear.
        outRect[0, 0, 0] = 0
    }
}
