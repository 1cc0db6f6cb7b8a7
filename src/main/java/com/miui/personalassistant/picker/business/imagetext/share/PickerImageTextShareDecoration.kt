/*
 * Spreads the share items across each grid row, with a fixed start margin before the first column
 * and equal gaps between the columns. It estimates where GridLayoutManager places each column,
 * assuming each span gets an equal share of the width. The difference from the wanted position is
 * returned as the item's left offset. Layouts that are not grids fall back to the default offsets,
 * and single-span grids get none.
 */
package com.miui.personalassistant.picker.business.imagetext.share

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R

class PickerImageTextShareDecoration(private val itemWidth: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager
        if (layoutManager !is GridLayoutManager) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }

        val spanCount = layoutManager.spanCount
        if (spanCount <= 1) {
            return
        }

        val index = layoutManager.getPosition(view)
        val indexInRow = index % spanCount

        val recyclerViewWidth = parent.measuredWidth
        val spaceBetweenItemsEvenly = (recyclerViewWidth - itemWidth * spanCount) / spanCount

        val leftOffsetForItem = if (indexInRow == 0) 0 else (itemWidth + spaceBetweenItemsEvenly) * indexInRow

        val firstItemMarginStart = view.resources.getDimensionPixelOffset(
            R.dimen.pa_picker_image_text_share_first_item_margin_start
        )
        val spaceBetweenItem =
            (recyclerViewWidth - itemWidth * spanCount - firstItemMarginStart * 2) / (spanCount - 1)

        val targetLeft = if (indexInRow == 0) {
            firstItemMarginStart
        } else {
            firstItemMarginStart + (itemWidth + spaceBetweenItem) * indexInRow
        }

        // Worked example: width 1000, itemWidth 200, 4 spans, margin 30. The even gap is 50 and
        // the gap between items is 46, so column 2 is estimated at 500 and wanted at 522, giving
        // an offset of 22.
        val accurateLeftOffset = targetLeft - leftOffsetForItem
        outRect.set(accurateLeftOffset, 0, 0, 0)
    }
}
