/*
 * Adds bottom space under the final list item once the last page has loaded, and gives every other
 * item zero offsets.
 */
package com.miui.personalassistant.picker.business.imagetext

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R

class PickerImageTextItemDecoration : RecyclerView.ItemDecoration() {
    var isLastPage: Boolean = false

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (isLastPage && isLastItem(view, parent)) {
            outRect.set(
                0,
                0,
                0,
                view.resources.getDimensionPixelOffset(R.dimen.pa_picker_image_text_bottom_space_height)
            )
            return
        }
        outRect.set(0, 0, 0, 0)
    }

    private fun isLastItem(
        view: View,
        recyclerView: RecyclerView
    ): Boolean {
        val index = recyclerView.getChildLayoutPosition(view)
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        // A view not yet laid out gives -1, which never matches. With 10 items only position 9
        // counts, and with no adapter itemCount is 0, so nothing matches.
        return index >= 0 && index == itemCount - 1
    }
}
