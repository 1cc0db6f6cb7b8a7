/*
 * Layout manager that lets each scroll axis be switched off at runtime; both axes start enabled.
 */
package com.miui.personalassistant.picker.business.search.util.layoutmanager

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class ScrollControlLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var isHorizontallyScrollEnabled = true
    private var isVerticallyScrollEnabled = true

    /**
     * When disabled, this reports no horizontal scrolling whatever the orientation. When enabled,
     * it defers to LinearLayoutManager, which allows it only for a horizontal orientation.
     */
    override fun canScrollHorizontally(): Boolean =
        if (isHorizontallyScrollEnabled) {
            super.canScrollHorizontally()
        } else false

    override fun canScrollVertically(): Boolean =
        if (isVerticallyScrollEnabled) {
            super.canScrollVertically()
        } else false

    /**
     * Read the next time the RecyclerView asks canScrollHorizontally.
     */
    fun setHorizontallyScrollEnabled(horizontallyScrollEnabled: Boolean) {
        this.isHorizontallyScrollEnabled = horizontallyScrollEnabled
    }

    fun setVerticallyScrollEnabled(verticallyScrollEnabled: Boolean) {
        this.isVerticallyScrollEnabled = verticallyScrollEnabled
    }
}
