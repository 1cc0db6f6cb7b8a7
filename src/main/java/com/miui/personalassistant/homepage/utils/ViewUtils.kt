package com.miui.personalassistant.homepage.utils

import android.view.View
import android.view.ViewGroup

/**
 * View helpers for cards that change parent (a card moved out of a stack or back into the
 * container): what was pending on the old parent's touch and animation is dropped.
 */
object ViewUtils {

    /**
     * Cancels the pending long press, pending input events and running animation of [view] and of
     * every view below it, so nothing started under the old parent fires after the move.
     */
    @JvmStatic
    fun removeCallbacks(view: View?) {
        if (view == null) return
        view.cancelLongPress()
        view.cancelPendingInputEvents()
        view.clearAnimation()
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                removeCallbacks(view.getChildAt(i))
            }
        }
    }
}
