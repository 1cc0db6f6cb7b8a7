/*
 * Drives the content slide animation. While the animation runs, the translationY value sets the
 * background black alpha. When it reaches the "end" tag, the content is either hidden or moved
 * into or out of the continue-add state, optionally followed by a rebound.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.view.View
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.property.ViewProperty

internal class PickerHomeActivityContentAnimationListener(
    private val isChangeContinueState: Boolean,
    private val animSize: Float,
    private val activity: PickerHomeActivity,
    private val isHide: Boolean,
    private val isReboundContentWhenAnimComplete: Boolean
) : TransitionListener() {
    override fun onUpdate(toTag: Any?, update: MutableCollection<UpdateInfo>?) {
        // Alpha follows the animation only when isChangeContinueState is set, and only the first
        // UpdateInfo is read.
        if (isChangeContinueState && update != null && !update.isEmpty()){
            val property = update.iterator().next().property
            if (property.name == ViewProperty.TRANSLATION_Y.name){
                val value: Int = if (update.isEmpty()) 0 else update.iterator().next().intValue
                // Progress is the current translation over animSize, so 150 with animSize 300
                // gives 0.5. When hiding, it is inverted, so a translation of 0 gives alpha
                // progress 1.
                var progress = value / animSize
                if (isHide) {
                    progress = 1 - progress
                }
                activity.changeBgBlackAlpha(progress)
            }
        }
    }

    override fun onComplete(toTag: Any) {
        // The flag is cleared on every completion, whatever the tag.
        activity.mDragLayer.executeContentAnim = false
        if ("end" == toTag) {
            if (!activity.isContinueAddEnable){
                if (isHide){
                    activity.mSmoothContentContainer.visibility = View.GONE
                }
            } else {
                if (isChangeContinueState){
                    activity.changeContinueAddState(isHide)
                    if (isReboundContentWhenAnimComplete) {
                        activity.reboundContentWithAnim()
                    }
                }
            }
        }
    }
}
