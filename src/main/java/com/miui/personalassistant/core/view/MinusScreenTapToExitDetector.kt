package com.miui.personalassistant.core.view

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.homepage.cell.drag.DragController
import com.miui.personalassistant.homepage.stack.controller.StackExpandController
import com.miui.personalassistant.utils.DeviceUtil2

/**
 * Lets a single tap on the right half of the content view hide the assistant overlay, on foldable
 * large screens only. The owner forwards each touch through onTouchEvent, which feeds the
 * GestureDetector. On a single tap-up, the detector collects the overlay, drag, stack and CTA
 * state, together with where the tap landed. It hands these to MinusScreenTapToExitPolicy and
 * hides the overlay when the policy returns true.
 */
class MinusScreenTapToExitDetector(
    private val contentView: AssistContentView,
    private val overlay: AssistantOverlayWindow,
) {

    private val gestureDetector = GestureDetector(
        contentView.context,
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                handleSingleTapUp(e)
                // onTouchEvent ignores the detector's return value, so this result never consumes
                // the event.
                return false
            }
        }
    )

    private fun handleSingleTapUp(event: MotionEvent) {
        val shouldHide = MinusScreenTapToExitPolicy.shouldHideOverlay(
            isFoldLargeScreen = isFoldLargeScreen(),
            isOverlayResumed = overlay.isResumed(),
            isScrolling = overlay.scrolling,
            isDragging = (overlay.getDragController() as DragController?)?.isDragging == true,
            isStackExpanded = StackExpandController.getInstance().isExpandedOrAnimatingExpand(),
            isCtaGranted = CtaDialogManager.isCtaAgreed(contentView.context),
            isInRightHalf = isInRightHalf(event.rawX)
        )
        if (shouldHide) {
            Log.i(TAG, "tap on right half, hide overlay")
            overlay.hideOverlay(1)
        }
    }

    private fun isFoldLargeScreen(): Boolean {
        // This check wins even on a foldable large screen: it turns tap-to-exit off.
        if (DeviceUtil2.isLhasaJumpToPadWithPortrait(contentView.context)) return false
        return DeviceUtil2.isFoldableDevice() && DeviceUtil2.isLargeScreen()
    }

    // true when the raw x lies at or right of the content view's horizontal center on screen
    private fun isInRightHalf(rawX: Float): Boolean {
        val width = contentView.width
        // Before layout the width is 0, so no tap counts as right half and nothing is hidden.
        if (width <= 0) return false
        val loc = IntArray(2)
        contentView.getLocationOnScreen(loc)
        // A view at screen x 100 with width 800 gives midX 500, so rawX 500 is already in the
        // right half.
        val midX = loc[0] + width / 2f
        return rawX >= midX
    }

    fun onTouchEvent(ev: MotionEvent) {
        // Off fold large screens the detector never sees events, so no tap is recognised at all.
        if (!isFoldLargeScreen()) return
        gestureDetector.onTouchEvent(ev)
    }

    companion object {
        private const val TAG = "TapToExitDetector"
    }
}
