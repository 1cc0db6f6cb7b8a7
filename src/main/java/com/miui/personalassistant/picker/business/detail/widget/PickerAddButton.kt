/*
 * A Button that can still report taps to a separate callback while disabled. When the button is
 * enabled, or no disabled listener is set, touches get normal Button handling. Otherwise the down
 * position is recorded. An up inside the view's bounds and within touch slop of that down invokes
 * the listener. Down, up and cancel are consumed, and other actions such as move fall through to
 * the normal handling.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import miuix.appcompat.widget.Button

class PickerAddButton : Button {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * System touch slop in pixels, used as the largest allowed distance between the down and the
     * up.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    private var onDisabledClickListener: (() -> Unit)? = null

    fun setOnDisabledClickListener(onDisabledClickListener: (() -> Unit)?) {
        this.onDisabledClickListener = onDisabledClickListener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled) return super.onTouchEvent(event)

        val disabledClickListener = onDisabledClickListener
        if (disabledClickListener == null) {
            return super.onTouchEvent(event)
        } else {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    val dx = event.x - downX
                    val dy = event.y - downY
                    // Example: with touchSlop 8, a down at (10,10) and an up at (15,14) give
                    // 25+16=41, which is at most 64, so the listener runs if the up lies within
                    // the bounds.
                    val inTouchArea = 0f <= event.x && event.x <= width.toFloat() &&
                            0f <= event.y && event.y <= height.toFloat()
                    if (inTouchArea && dx * dx + dy * dy <= (touchSlop * touchSlop).toFloat()) {
                        // touch up in slop && area
                        disabledClickListener.invoke()
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    return true
                }
                else -> return super.onTouchEvent(event)
            }
        }

        // Consuming down and up while disabled keeps the rest of the gesture coming to this view.
        return true
    }
}
