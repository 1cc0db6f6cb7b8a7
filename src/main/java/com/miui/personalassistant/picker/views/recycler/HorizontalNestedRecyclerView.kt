/*
 * Lets a horizontal list sit inside a scrolling parent list without the two fighting over
 * gestures. On each touch it records where the finger went down, and on later move, up or cancel
 * events it asks nearestNestedAncestor not to intercept while the horizontal travel exceeds the
 * vertical travel.
 */
package com.miui.personalassistant.picker.views.recycler

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import kotlin.math.abs
import miuix.recyclerview.widget.RecyclerView

class HorizontalNestedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    var touchStartX = 0.0f
    var touchStartY = 0.0f
    /**
     * Must be assigned by the owner; while it is null, every event goes straight to the base class
     * and this view acts like a plain RecyclerView.
     */
    var nearestNestedAncestor: androidx.recyclerview.widget.RecyclerView? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (nearestNestedAncestor == null) {
            return super.dispatchTouchEvent(event)
        }

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.rawX
                touchStartY = event.rawY
            }

            MotionEvent.ACTION_MOVE,
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Example: a travel of dx 30, dy 10 gives true, so the parent is blocked; dx 10,
                // dy 30 gives false, so the parent may take the vertical scroll.
                val abs =
                    abs(event.rawX - touchStartX) > abs(event.rawY - touchStartY)
                nearestNestedAncestor?.requestDisallowInterceptTouchEvent(abs)
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
