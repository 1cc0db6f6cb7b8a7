/*
 * Gives every item the same margins, chosen by spanMode. Mode 1 adds only the vertical margin
 * above and below, mode 2 also adds the horizontal margin on both sides, and any other value
 * removes all offsets. Both margins are read once, in pixels, when the decoration is built.
 */
package paging

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R

class PagingMarginDecoration(resources: Resources) : RecyclerView.ItemDecoration() {
    @JvmField
    val verticalMargin = resources.getDimensionPixelSize(R.dimen.pa_paging_list_vertical_margins)
    @JvmField
    val horizontalMargin = resources.getDimensionPixelSize(R.dimen.pa_paging_grid_item_horizontal_margins_landscape)

    /**
     * The mode is read on each offset pass, so a change shows only after items are laid out again.
     */
    @JvmField
    var spanMode = 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        when (spanMode) {
            1 -> {
                outRect[0, verticalMargin, 0] = verticalMargin
            }
            2 -> {
                outRect[horizontalMargin, verticalMargin, horizontalMargin] = verticalMargin
            }
            else -> {
                outRect[0, 0, 0] = 0
            }
        }
    }
}
