/*
 * Widens the horizontal inset of list items by a dimension resource, except for one group of
 * items. The init block adds extraMargin to the base SpacingItemDecoration's left and right
 * margins. getItemOffsets then subtracts it again from the base class's offsets for items whose
 * BaseCardAdapter view group is Int.MIN_VALUE, clamping each side at zero. Other adapters, and an
 * extraMargin of zero, leave the base offsets unchanged.
 */
package mitetro.layout

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import adapter.BaseCardAdapter
import cardlist.SpacingItemDecoration

class GroupMarginDecoration(context: Context) : SpacingItemDecoration(context) {
    val extraMargin: Int = context.resources.getDimensionPixelSize(R.dimen.pa_picker_home_card_group_margin_horizontal_extra)

    /**
     * Runs after extraMargin is initialized, because property initializers and init blocks run in
     * declaration order. If it ran earlier, it would add 0.
     */
    init {
        marginLeft += extraMargin
        marginRight = extraMargin + marginRight
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (extraMargin > 0) {
            val adapter = parent.adapter
            if (adapter is BaseCardAdapter) {
                // NO_POSITION (a view that is not bound to an adapter position) and out-of-range
                // positions are excluded before getItemViewGroup is called.
                val position = parent.getChildAdapterPosition(view)
                // Items of the Int.MIN_VALUE group do not get the extra horizontal margin
                if (position != RecyclerView.NO_POSITION && position < adapter.itemCount && adapter.getItemViewGroup(position) == Int.MIN_VALUE) {
                    // Clamping keeps offsets non-negative. For example, a left offset of 8 with an
                    // extraMargin of 12 becomes 0, not -4.
                    outRect.left = (outRect.left - extraMargin).coerceAtLeast(0)
                    outRect.right = (outRect.right - extraMargin).coerceAtLeast(0)
                }
            }
        }
    }
}
