/*
 * Spaces the items of a grid. Every cell gets spacing on all sides, except that the first column's
 * left side and the last column's right side use startSpacing. Cells in the last row get no bottom
 * spacing. Under RTL the left and right values are swapped after they are chosen.
 */
package app.colorpicker

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

class GridItemDecoration(
    private val startSpacing: Int,
    private val spacing: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // 获取Adapter实例
        val adapter = parent.adapter
        // 获取Adapter数据总量
        val itemCount = adapter?.itemCount ?: 0
        // 获取view的位置
        val position = parent.getChildAdapterPosition(view)
        // 是否是最后一行
        val lastRow = ceil((itemCount.toDouble() / spanCount)).toInt()
        // Rows are 1-based: with 7 items and spanCount 3, lastRow is 3, position 6 is in row 3 and
        // position 5 is in row 2.
        val currentRow = ceil(((position + 1).toDouble() / spanCount)).toInt()
        val isLastRow = currentRow == lastRow
        val layoutDirection = view.context.resources.configuration.layoutDirection
        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        // spanCount must be at least 1, because position % 0 throws. With spanCount 1 every cell
        // is in column 0.
        val column = position % spanCount
        if (column == 0) {
            outRect.set(startSpacing, spacing, spacing, spacing)
        } else if (column == (spanCount - 1)) {
            outRect.set(spacing, spacing, startSpacing, spacing)
        } else {
            outRect.set(spacing, spacing, spacing, spacing)
        }
        if (isRtl) {
            // RTL 布局时左右间距对调
            val right = outRect.right
            outRect.right = outRect.left
            outRect.left = right
        }
        if (isLastRow) {
            outRect.bottom = 0
        }
    }
}
