/*
 * Smooth scroller that aligns the target view's start and then shifts the scroll by a fixed
 * offset.
 */
package ui.layout

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearSmoothScroller

class SpacedLayoutManager(val mOffset: Int, context: Context?) :
    LinearSmoothScroller(context) {
    public override fun getVerticalSnapPreference(): Int {
        // -1 is LinearSmoothScroller's SNAP_TO_START.
        return -1
    }

    // Shifts the computed scroll offset by the configured spacing.
    public override fun calculateDyToMakeVisible(child: View, targetPos: Int): Int {
        // For example, a base result of 120 with mOffset 30 gives 90.
        return super.calculateDyToMakeVisible(child, targetPos) - mOffset
    }
}
