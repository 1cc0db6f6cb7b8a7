/*
 * Places a ConstraintLayout child directly under a ShadowFrameLayout sibling in a
 * CoordinatorLayout and keeps it there as that sibling scales. layoutDependsOn records the
 * dependency's unscaled height and, once, the parent's measured height. onDependentViewChanged
 * then moves the child down by the dependency's scaled height plus its top margin, and sizes it so
 * it reaches the parent's bottom.
 */
package com.miui.personalassistant.maml.edit.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.ShadowFrameLayout
import widget.util.showVisible

class FenriLiaBodyBehavior(context: Context?, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<View>(context, attrs) {
    /**
     * Unscaled height read in layoutDependsOn; it is multiplied by the live scaleY so the offset
     * shrinks as the dependency shrinks.
     */
    private var dependencyHeight = 0
    private var parentHeight = 0
    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        (child as ConstraintLayout).apply {
            dependencyHeight = dependency.height
            // Captured only while still zero, so the first nonzero measured height is kept.
            if (parentHeight == 0) {
                parentHeight = parent.measuredHeight
            }
        }
        return dependency is ShadowFrameLayout
    }

    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: View,
        dependency: View
    ): Boolean {
        (child as ConstraintLayout).apply {
            // Example: dependencyHeight 400, scaleY 0.5 and topMargin 20 give y = 220.
            val y =
                (dependencyHeight * dependency.scaleY + ((dependency.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)).toFloat()
            translationY = y
            // With a parent height of 2000 and y = 220, the child becomes 1780 tall and ends at
            // the parent's bottom edge.
            ViewUtil.setSizePixels(-1, parent.measuredHeight - y.toInt() ,this)
            if (visibility != View.VISIBLE) {
                // The child is made visible once it has been positioned.
                showVisible()
            }
        }
        return false
    }
}
