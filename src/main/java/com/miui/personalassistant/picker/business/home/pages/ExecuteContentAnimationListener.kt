/*
 * Follows the content show or hide animation. When isChangeContinueState is set, each
 * Y-translation update drives the background black alpha in step with the content's travel. When
 * the "end" tag completes, the listener settles the final state: it hides the content container,
 * or it switches the continue-add state and optionally rebounds the content.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.view.View
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.property.ViewProperty

class ExecuteContentAnimationListener(private val isChangeContinueState: Boolean, private val animSize: Float, private val activity: PickerHomeActivity, private val isHide: Boolean, private val isReboundContentWhenAnimComplete: Boolean) : TransitionListener() {
    override fun onComplete(toTag: Any) {
        // The drag layer's content-animation flag is cleared on every completion, whichever tag
        // was reached.
        this.activity.mDragLayer.setExecuteContentAnim(false)
        if ("end" == toTag) {
            if (!this.activity.isContinueAddEnable) {
                if (this.isHide) {
                    this.activity.mSmoothContentContainer.visibility = View.GONE
                    return
                }
                return
            } else if (this.isChangeContinueState) {
                this.activity.changeContinueAddState(isHide)
                if (this.isReboundContentWhenAnimComplete) {
                    this.activity.reboundContentWithAnim()
                    return
                }
                return
            } else {
                return
            }
        }
    }

    override fun onUpdate(tag: Any?, updateInfoList: Collection<UpdateInfo>?) {
        if (this.isChangeContinueState && updateInfoList != null && !updateInfoList.isEmpty()) {
            val updateInfo = updateInfoList.iterator().next()
            if (updateInfo.property.name == ViewProperty.TRANSLATION_Y.name) {
                // Progress is the animated integer value divided by animSize. For example, a value
                // of 150 with animSize 300 gives 0.5; when hiding, the alpha becomes 1 - 0.5 =
                // 0.5, so the dimming fades out as the content moves away.
                val alphaPercent: Float = (if (updateInfoList.isEmpty()) 0 else updateInfoList.iterator().next().intValue) / animSize
                val alpha = if (isHide) 1 - alphaPercent else alphaPercent
                activity.changeBgBlackAlpha(alpha)
            }
        }
    }
}
