/*
 * Handles the end of the drag-end animation: it ends the drag on the drag layer, then closes the
 * picker unless continue add is enabled, in which case it refreshes the count limit result and
 * rebounds the content.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.util.Log
import miuix.animation.listener.TransitionListener

class DragEndTransitionListener(private val activity: PickerHomeActivity) : TransitionListener() {
    override fun onComplete(toTag: Any) {
        Log.i("PickerHomeActivity", "onDragEnd.onPrepared: animation complete")
        activity.mDragLayer.endDrag()
        if (!activity.isContinueAddEnable) {
            Log.i("PickerHomeActivity", "onDragEnd.onPrepared: continue add not enabled, calling finishWithoutAnimation")
            activity.finishWithoutAnimation()
            return
        }
        activity.tryUpdateCountLimitResultInContinueAddState()
        activity.reboundContentWithAnim()
    }
}
