/*
 * Turns a press-and-hold into a drag. A down schedules a long-press task after the system
 * long-press timeout, and leaving the view or moving past the touch slop cancels that task. Once
 * the task runs, moves go to the DragCallback in screen coordinates until an up or cancel ends the
 * drag. A release inside a view that the touch never left performs a click. All of this applies
 * only while draggable is true and a callback is set; otherwise FrameLayout's own handling runs.
 */
package com.miui.personalassistant.service.shortcut.page.index.preview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class ShortcutDraggableView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {
    var downX: Int = 0
    var downY: Int = 0
    /**
     * Set only when a move leaves the view's bounds. It blocks the click on release and is cleared
     * after every up or cancel.
     */
    var moved: Boolean = false
    var longPressed: Boolean = false
    var dragCallback: DragCallback? = null
    var longPressRunnable: LongPressRunnable? = null
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    var draggable: Boolean = false

    interface DragCallback {
        fun onLongPress(view: ShortcutDraggableView, touchPoint: FloatArray)
        fun onDragMove(x: Float, y: Float)
        fun onDragEnd()
    }

    /**
     * Bounds are exclusive, so a touch exactly on the left or top edge (0) counts as outside.
     */
    fun isPointInside(x: Float, y: Float): Boolean = x > 0 && y > 0 && x < width && y < height
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!draggable || dragCallback == null) {
            return super.onTouchEvent(event)
        }
        val touchPx = event.x
        val touchPy = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = touchPx.toInt()
                downY = touchPy.toInt()
                // A task still held from an earlier press is reused, so it keeps that press's
                // touch point.
                if (longPressRunnable == null) {
                    longPressRunnable = LongPressRunnable(floatArrayOf(touchPx, touchPy))
                }
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_MOVE -> when {
                // During a drag, raw screen coordinates are passed, while onLongPress received
                // view-local ones.
                longPressed -> dragCallback?.onDragMove(event.rawX, event.rawY)
                !isPointInside(touchPx, touchPy) -> {
                    moved = true
                    longPressRunnable?.let {
                        removeCallbacks(it)
                        longPressRunnable = null
                    }
                }
                // Moving past the slop only cancels the pending long press. Moved stays false, so
                // a release inside the view still clicks.
                abs(touchPx - downX) > touchSlop || abs(touchPy - downY) > touchSlop -> {
                    longPressRunnable?.let {
                        removeCallbacks(it)
                        longPressRunnable = null
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                longPressRunnable?.let {
                    removeCallbacks(it)
                    longPressRunnable = null
                }
                when {
                    longPressed -> {
                        longPressed = false
                        dragCallback?.onDragEnd()
                    }
                    !moved && isPointInside(touchPx, touchPy) -> performClick()
                }
                moved = false
            }
            MotionEvent.ACTION_CANCEL -> {
                longPressRunnable?.let {
                    removeCallbacks(it)
                    longPressRunnable = null
                }
                if (longPressed) {
                    longPressed = false
                    dragCallback?.onDragEnd()
                }
                moved = false
            }
            else -> return super.onTouchEvent(event)
        }
        // Returning true for every handled action keeps the rest of the gesture coming to this
        // view.
        return true
    }

    inner class LongPressRunnable(val touchPoint: FloatArray) : Runnable {
        override fun run() {
            longPressed = true
            dragCallback?.onLongPress(this@ShortcutDraggableView, touchPoint)
        }
    }
}
