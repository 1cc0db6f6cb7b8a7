/*
 * A NestedScrollView that, whenever it intercepts a touch, tells an enclosing CoordinatorLayout
 * that a vertical touch nested scroll is starting. onInterceptTouchEvent runs inside
 * super.dispatchTouchEvent and records its result in isIntercepted; dispatchTouchEvent then reads
 * that flag and resets it. The view never scrolls by itself to bring a focused child's rectangle
 * on screen, and it drops focus whenever its scroll position changes.
 */
package com.miui.personalassistant.maml.edit.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewParent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.NestedScrollingParent
import androidx.core.widget.NestedScrollView
import com.miui.personalassistant.R
import com.miui.personalassistant.views.ShadowFrameLayout

class FenriLiaScrollView(
    context: Context,
    attrs: AttributeSet?
) : NestedScrollView(context, attrs) {

    private val logTag = "FenriLiaScrollView"

    /**
     * Holds for a single event only: it is set during super.dispatchTouchEvent and cleared right
     * after.
     */
    private var isIntercepted = false

    /**
     * Looked up lazily and then reused. It stays null while no ancestor implements
     * NestedScrollingParent, so the search runs again on the next interception.
     */
    private var nestedScrollParent: ViewParent? = null

    /**
     * After an interception, the nearest NestedScrollingParent ancestor is found once and cached; if it is a
     * CoordinatorLayout it gets a vertical touch nested-scroll start from mamlContainer.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val dispatchTouchEvent = super.dispatchTouchEvent(ev)
        if (isIntercepted) {
            isIntercepted = false
            if (nestedScrollParent == null) {
                nestedScrollParent = parent
                // Walks up the parents until one implements NestedScrollingParent or the chain
                // ends in null.
                while (nestedScrollParent?.let { it !is NestedScrollingParent } == true) {
                    this.nestedScrollParent = this.nestedScrollParent!!.parent
                }
            }
            nestedScrollParent?.let {
                if (it is CoordinatorLayout) {
                    // Requires a view with id mamlContainer inside the coordinator, because the !!
                    // throws when none is found.
                    it.onStartNestedScroll(
                        it.findViewById<ShadowFrameLayout>(R.id.mamlContainer)!!, this, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
                    Log.i(logTag, "dispatchTouchEvent: coordinator#onStartNestedScroll")
                }
            }
        }
        return dispatchTouchEvent
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        this.isIntercepted = super.onInterceptTouchEvent(ev)
        return this.isIntercepted
    }

    /**
     * Returning 0 cancels the scroll that NestedScrollView would otherwise make to reveal a
     * focused or resized child.
     */
    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect?): Int {
        return 0
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Focus is cleared before the scroll change is passed on, so any scroll position change
        // drops focus held inside this view.
        clearFocus()
        super.onScrollChanged(l, t, oldl, oldt)
    }
}
