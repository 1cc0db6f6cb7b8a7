/*
 * Tracks which widget card is shown in a pre-stack state during a drag, and decides whether a
 * dragged widget is close enough to a target to stack with it. updatePreStack keeps one card
 * recorded at a time, and the companion checks hold no state.
 */
package com.miui.personalassistant.homepage.cell.drag

import android.view.View
import com.miui.miuiwidget.stack.utils.StackUtil
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.widget.entity.ItemInfo
import app.widget.HomeWidget

class DragStackHelper {
    @JvmField
    var isPreStacking = false

    @JvmField
    var preStackCard: HomeWidget? = null

    @JvmField
    val animationEnabled: Boolean = !(DeviceUtils2.isSupportFlag || DeviceUtils2.isPad())

    fun updatePreStack(targetView: View, enable: Boolean) {
        // A new target first takes the previously recorded card out of pre-stack, so only one card
        // shows it.
        if (targetView != preStackCard) {
            preStackCard?.exitPreStack()
            preStackCard = null
        }
        // Only WidgetCardView targets are toggled, and a card is recorded only when enabling.
        if (targetView is WidgetCardView) {
            if (enable) {
                targetView.enterPreStack()
            } else {
                targetView.exitPreStack()
            }
            if (enable) {
                preStackCard = targetView as HomeWidget
            }
            val location = intArrayOf(0, 0)
            targetView.getLocationInWindow(location)
        }
    }

    companion object {
        @JvmStatic
        fun isOverlapEnough(dragObject: DragSession, targetView: View, targetLocation: IntArray): Boolean {
            // Uses only the vertical axis, clipping the shadow span to the target span. For
            // example, a target at 100 with height 200 and a shadow at 230 with height 200 give an
            // overlap of 70, and 70/200 = 0.35 passes the 0.25 threshold.
            var shadowTop = dragObject.dragOffset[1]
            var shadowBottom = shadowTop + dragObject.view.height

            val targetTop = targetLocation[1]
            val targetBottom = targetTop + targetView.height

            if (shadowTop <= targetTop) {
                shadowTop = targetTop
            }
            if (shadowBottom >= targetBottom) {
                shadowBottom = targetBottom
            }
            val overlapHeight = if (shadowBottom > shadowTop) shadowBottom - shadowTop else 0
            val targetHeight = targetView.height.toDouble()
            return targetView.height > 0 && (if (targetHeight > 0.0) overlapHeight.toDouble() / targetHeight else 0.0) >= 0.25
        }

        @JvmStatic
        fun isSameRowForSmallStack(dragObject: DragSession, info: ItemInfo, rowIndex: Int): Boolean {
            // Applies only to small dragged widgets. Rows match when both fall in the same
            // spanY-sized band: with spanY 2, cellY 2 and rowIndex 3, both give 1. The spanY > 0
            // guard avoids dividing by zero.
            if (StackUtil.isSmallWidgetForDragStack(dragObject.getItemInfo().spanX)) {
                val spanY = info.spanY
                if (spanY > 0 && info.cellY / spanY == rowIndex / spanY) {
                    return true
                }
            }
            return false
        }
    }
}
