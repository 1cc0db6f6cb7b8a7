package com.miui.personalassistant.views.floating

import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.views.floating.TitleBarFloatingController.FloatingState

/**
 * Scroll listener used to track user interaction state.
 * It notifies [FloatingState.onDismiss] when the user starts scrolling and re-evaluates
 * the floating state while scrolling and after scrolling settles.
 */
class FloatingScrollListener(
    /** The state of the floating controller, containing the necessary information to apply visibility changes. */
    val state: FloatingState,
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Dragging and settling both count as the start of user scrolling.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            // onDismiss fires only once, because scrolled is never reset to false.
            if (!state.scrolled) {
                state.onDismiss?.invoke()
            }
            state.scrolled = true
        }
        // Idle gives a final check with the settled offset.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (state.scrolled) {
                state.checkScroll()
            }
        }
    }
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Before the first user scroll, programmatic scroll events are ignored.
        if (state.scrolled) {
            state.checkScroll()
        }
    }
}
