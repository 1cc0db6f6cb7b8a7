/*
 * Shrinks a 4x4 widget preview toward a one-row height as the user drags a NestedScrollView that
 * sits at its top, by consuming vertical pre-scroll. onLayoutChild reads the span tag from the
 * parent and computes the full and minimum heights, which must happen before any nested scroll.
 * onStartNestedScroll accepts only vertical scrolls for the 4x4 span. onNestedPreScroll adds dy to
 * scrollOffset, keeping the total between zero and the height difference. It then turns the
 * remaining height into a uniform scale and an upward shift.
 */
package com.miui.personalassistant.maml.edit.behavior

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.GridSizeUtils
import com.miui.personalassistant.views.ShadowFrameLayout

class FenriLiaMamlViewBehavior(context: Context?, attrs: AttributeSet?) :
    CoordinatorLayout.Behavior<View>(context, attrs) {
    /**
     * Total dy consumed so far, kept within 0..originHeight - scaleHeight.
     */
    private var scrollOffset = 0
    private var scale: Float = 0f
    private var originHeight = -1
    private var scaleHeight = -1
    private var isSpanFourByFour = false

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        (child as ShadowFrameLayout).apply {
            // Any other tag value leaves both heights at -1 and makes onStartNestedScroll refuse
            // every scroll.
            isSpanFourByFour = parent.getTag(R.id.pa_tag_maml_edit_span) == "4x4"
            if (isSpanFourByFour) {
                // Heights for spans of 4 and 1; the second value of each returned pair is used as
                // the height.
                originHeight = GridSizeUtils.calculateWidgetSize(context, 4, false, true, 12).second
                scaleHeight = GridSizeUtils.calculateWidgetSize(context, 1, false, true, 12).second
                Log.i(TAG, "onLayoutChild: originHeight:$originHeight scaleHeight:$scaleHeight")
            }
        }
        return false
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Uses equality, so an axes value that sets both the vertical and horizontal flags is
        // rejected.
        val vertical = axes == ViewCompat.SCROLL_AXIS_VERTICAL
        Log.i(TAG, "onStartNestedScroll vertical:$vertical")
        return isSpanFourByFour && vertical
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int
    ) {
        (child as ShadowFrameLayout).apply {
            when (target) {
                is NestedScrollView -> {
                    val scrollY = target.scrollY
                    Log.d(TAG,"onNestedPreScroll: scrollViewScrollY：$scrollY dy:$dy consumed:${consumed[1]}")
                    // Shrinking happens only while the scroll view is at its top; otherwise dy is
                    // left unconsumed for the scroll view.
                    if (scrollY == 0) {
                        val minScale = scaleHeight.toFloat() / originHeight
                        val maxOffset = originHeight - scaleHeight
                        var curOffset = scrollOffset + dy
                        // Clamps dy so scrollOffset stays in range. Example: originHeight 800 and
                        // scaleHeight 200 give maxOffset 600. From scrollOffset 550, a dy of 100
                        // is cut to 50. From 600, a dy of -700 becomes -600.
                        curOffset =
                            if (curOffset > maxOffset) maxOffset - scrollOffset else if (curOffset < 0) -scrollOffset else dy
                        scrollOffset += curOffset
                        val transHeight = layoutParams.height - scrollOffset
                        // Example: layoutParams.height 800, measured height 800 and scrollOffset
                        // 300 give a scale of 0.5.
                        scale = transHeight.toFloat() / height
                        Log.d(
                            TAG,
                            "onNestedPreScroll: scrollY：${scrollOffset} scale：${scale} transHeight:$transHeight"
                        )
                        // Outside this range nothing is applied and no scroll is consumed.
                        if (minScale <= scale && scale <= 1.0f) {
                            scaleX = scale
                            scaleY = scale
                            // Moves the view up by half the height lost, so with a centre pivot
                            // its top edge stays put. At scale 0.5 and originHeight 800,
                            // translationY is -200.
                            translationY = -(originHeight - scale * originHeight) / 2
                            // Reporting the used dy keeps that part of the gesture from also
                            // scrolling the scroll view.
                            consumed[1] = curOffset
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "FenriLiaMamlViewBehavior"
    }
}
