package scroller

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smoothly scrolls a vertical list until the target item's top sits extraSpace pixels below the
 * top of the list, so a little of the item above stays in view (0 scrolls it flush to the top).
 */
class SpacingSmoothScroller(private val extraSpace: Int, context: Context) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int = SNAP_TO_START

    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int = boxStart + extraSpace - viewStart
}
