/*
 * Tracks which widget card is in the pre-stack state while another widget is dragged over it. It
 * also supplies two tests for whether a drag qualifies: the drag must cover at least a quarter of
 * the target's height, and a small widget must be in the same row band.
 */
package com.miui.personalassistant.homepage.cell.drag

import android.view.View
import com.miui.miuiwidget.stack.utils.StackUtil
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.utils.DeviceUtil
import com.miui.personalassistant.widget.entity.ItemInfo
import widget.WidgetItem2 as WidgetItem

class DragPreStackHelper {
    @JvmField
    val supportsPreStack = !DeviceUtil.isFoldable && !DeviceUtil.isPad()
    @JvmField
    var preStackView: WidgetItem? = null
    @JvmField
    var preStackEnabled = false

    companion object {
        @JvmStatic
        fun isOverlapEnough(dragInfo: DragInfo, view: View, location: IntArray): Boolean {
            var iTop = dragInfo.position[1]
            var iBottom = dragInfo.dragView.height + iTop
            var oTop = location[1]
            var oBottom = oTop + view.height

            iTop = iTop.coerceAtLeast(oTop)
            iBottom = iBottom.coerceAtMost(oBottom)
            oBottom = view.height
            val overlap: Int = if (iBottom <= iTop) 0 else iBottom - iTop

            return oBottom > 0 && overlap / oBottom.toDouble() >= 0.25
        }

        @JvmStatic
        fun isSameRowSmallWidget(dragInfo: DragInfo, item: ItemInfo, y: Int): Boolean {
            if (StackUtil.isSmallWidgetForDragStack(dragInfo.itemInfo!!.spanX).not()) {
                return false
            }
            if (item.spanY <= 0) {
                return false
            }
            // Rows are grouped in bands of the item's height: with spanY 2, cellY 4 and y 5 both
            // sides give 2, so the result is true. The spanY check above prevents division by
            // zero.
            return item.cellY / item.spanY == y / item.spanY
        }
    }

    /**
     * Moving to a different view exits the previous one first. Only a WidgetCardView that enters
     * is remembered, and the cast requires it to be a WidgetItem as well.
     */
    fun updatePreStack(v: View, enter: Boolean) {
        if (v != preStackView) {
            preStackView?.exitPreStack()
            preStackView = null
        }
        if (v is WidgetCardView) {
            if (enter) v.enterPreStack() else v.exitPreStack()
            if (enter) preStackView = v as WidgetItem
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
        }
    }
}
