/*
 * Completes a widget add after the drag animation finishes: it adds the item to home, resets the
 * drag layer's drag state and detaches the floating drag image, then either closes the picker
 * after a delay or stays open in continue-add state and refreshes the count limit result.
 */
package com.miui.personalassistant.picker.business.home.pages

import com.miui.personalassistant.picker.util.ItemInfoHolder
import com.miui.personalassistant.widget.entity.ItemInfo
import picker.drag.DragHelper
import miuix.animation.listener.TransitionListener

class AddWidgetTransitionListener(private val activity: PickerHomeActivity, private val addTo: Int, private val itemInfo: ItemInfo) : TransitionListener() {
    override fun onComplete(toTag: Any) {
        DragHelper.addItemToHome(this.activity, addTo, ItemInfoHolder(itemInfo))
        this.activity.mDragLayer.let {
            it.dragStarted = false
            it.isDragActive = false
            it.dragItem = null
            activity.mDragLayer.dragImageView?.apply {
                // Removal and the scale reset to 1 happen only while the drag image is still a
                // child of this drag layer, so an image that is already detached is left
                // untouched.
                if (this.parent === it) {
                    it.removeView(this);
                    this.scaleX = 1.0f;
                    this.scaleY = 1.0f;
                }
            }
            if (!activity.isContinueAddEnable) {
                activity.mDragLayer.postDelayed({ activity.finishWithoutAnimation() }, 500)
            } else {
                activity.changeContinueAddState(true)
                activity.tryUpdateCountLimitResultInContinueAddState()
            }
        }
    }
}
