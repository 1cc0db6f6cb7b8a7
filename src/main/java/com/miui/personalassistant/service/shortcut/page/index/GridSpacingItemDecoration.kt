/*
 * Splits the horizontal spacing across grid columns so every item gives up the same total width,
 * and adds the top spacing to each item below the first row.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val topSpacing: Float,
    private val spacing: Float,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // With spacing 30 and spanCount 3, column 0 gets left 0 and right 20, column 1 gets 10 and
        // 10, and column 2 gets 20 and 0.
        outRect.left = (spacing * (position % spanCount) / spanCount).toInt()
        outRect.right = (spacing - (spacing * (position % spanCount + 1)) / spanCount).toInt()
        if (position >= spanCount) {
            outRect.top = topSpacing.toInt()
        }
    }
}
