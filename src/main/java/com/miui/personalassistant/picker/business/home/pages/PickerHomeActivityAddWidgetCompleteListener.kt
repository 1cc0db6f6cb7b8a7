/*
 * Completes an animated widget add when the drag transition ends. It adds the item, clears the
 * drag layer's drag flags and detaches the drag image. Then it either closes the picker after a
 * 500 ms delay or, when continue-add is enabled, switches into the continue-add state and
 * refreshes the count limit.
 */
package com.miui.personalassistant.picker.business.home.pages

import com.miui.personalassistant.picker.util.ItemInfoHolder
import com.miui.personalassistant.widget.entity.ItemInfo
import drag.DragHelper
import miuix.animation.listener.TransitionListener

internal class PickerHomeActivityAddWidgetCompleteListener(
    private val activity: PickerHomeActivity,
    private val addTo: Int,
    private val itemInfo: ItemInfo
) : TransitionListener() {
    override fun onComplete(toTag: Any) {
        DragHelper.handleAddItem(activity, addTo, ItemInfoHolder(itemInfo))
        val dragLayer = activity.mDragLayer
        with(dragLayer) {
            dragStarted = false
            isDragActive = false
            dragItem = null
            val dragView = dragImageView
            // The image is removed only while it is still a child of this drag layer. Its scale is
            // reset to 1 so a later drag does not start from the animated scale.
            if (dragView.parent === dragLayer) {
                dragLayer.removeView(dragView)
                dragView.scaleX = 1f
                dragView.scaleY = 1f
            }
        }

        if (!activity.isContinueAddEnable) {
            // 不做动画，直接关闭当前窗口
            activity.mDragLayer.postDelayed({ activity.finishWithoutAnimation() }, 500L)
        } else {
            activity.changeContinueAddState(true)
            activity.tryUpdateCountLimitResultInContinueAddState()
        }
    }
}
