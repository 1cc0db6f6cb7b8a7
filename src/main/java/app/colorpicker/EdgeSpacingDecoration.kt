/*
 * Spaces the items of a horizontal list. The first and last items get edgeSpacing on their outer
 * side and itemSpacing inside, and middle items get itemSpacing on both sides. Every item gets
 * half of itemSpacing above and below. Under RTL the outer side is swapped.
 */
package app.colorpicker

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

class EdgeSpacingDecoration(
    private val isRtl: Boolean, @param:Px private val edgeSpacing: Int,
    @param:Px private val itemSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, v: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemCount = parent.adapter?.itemCount ?: 0
        val vPadding = itemSpacing / 2
        val position = parent.getChildAdapterPosition(v)
        if (position == 0) {
            if (isRtl) {
                outRect.set(itemSpacing, vPadding, edgeSpacing, vPadding)
            } else {
                // Example in LTR with edgeSpacing 24 and itemSpacing 8: left 24, top 4, right 8,
                // bottom 4.
                outRect.set(edgeSpacing, vPadding, itemSpacing, vPadding)
            }
        } else if (position == itemCount - 1) {
            if (isRtl) {
                outRect.set(edgeSpacing, vPadding, itemSpacing, vPadding)
            } else {
                outRect.set(itemSpacing, vPadding, edgeSpacing, vPadding)
            }
        } else {
            outRect.set(itemSpacing, vPadding, itemSpacing, vPadding)
        }
    }
}
