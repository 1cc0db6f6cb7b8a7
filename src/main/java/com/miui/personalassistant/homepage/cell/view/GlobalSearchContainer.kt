/*
 * Frame layout that passes every touch event to its click detector before normal dispatch, so
 * clicks are detected even when a child consumes the event.
 */
package com.miui.personalassistant.homepage.cell.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.miui.personalassistant.homepage.utils.ClickDetector

class GlobalSearchContainer @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {
    val clickDetector = ClickDetector(context)

    companion object {
        const val defaultMode = 0
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // The detector only observes; the dispatch result comes from the superclass.
        clickDetector.handleTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    init {
        clickDetector.listener = ClickDetectedListener()
    }
}
