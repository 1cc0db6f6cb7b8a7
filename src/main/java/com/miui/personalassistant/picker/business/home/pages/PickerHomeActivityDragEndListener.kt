/*
 * Completes a drag once its animation ends by calling endDrag on the drag layer. Without
 * continue-add it closes the picker; with continue-add it refreshes the count limit and rebounds
 * the content.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.util.Log
import miuix.animation.listener.TransitionListener

internal class PickerHomeActivityDragEndListener(
    private val activity: PickerHomeActivity
) : TransitionListener() {
    override fun onComplete(toTag: Any) {
        Log.i("PickerHomeActivity", "onDragEnd.onPrepared: animation complete")
        activity.mDragLayer.endDrag()
        if (!activity.isContinueAddEnable){
            Log.i("PickerHomeActivity", "onDragEnd.onPrepared: continue add not enabled, calling finishWithoutAnimation")
            activity.finishWithoutAnimation()
        } else {
            activity.tryUpdateCountLimitResultInContinueAddState()
            activity.reboundContentWithAnim()
        }
    }
}
