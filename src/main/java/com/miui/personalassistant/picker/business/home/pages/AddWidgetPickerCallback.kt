/*
 * Decides how a picked widget reaches the home screen once the host reports the target area: it
 * either adds the item at once and closes the picker, or it starts a drag animation toward that
 * area and leaves the actual add to AddWidgetTransitionListener when the animation completes.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.graphics.Rect
import android.view.View
import com.miui.personalassistant.picker.util.ItemInfoHolder
import com.miui.personalassistant.widget.entity.ItemInfo
import picker.drag.DragHelper

class AddWidgetPickerCallback(private val isNeedAnim: Boolean, private val activity: PickerHomeActivity, private val addTo: Int, private val itemInfo: ItemInfo, private val targetView: View) : PickerHomeActivity.PickerAddCallback {
    override fun onPrepared(rect: Rect?) {
        // Without a usable target rect (null or zero width), or when isNeedAnim is false, the item
        // is added immediately and no drag animation runs.
        if (rect == null || rect.width() == 0 || !isNeedAnim) {
            DragHelper.addItemToHome(this.activity, this.addTo, ItemInfoHolder(itemInfo))
            activity.mContinueAddHelper.isPassiveExit = activity.mContinueAddHelper.isContinueAddActive
            activity.finishWithoutAnimation()
        } else {
            activity.mBlurController.setBlurEnabled(false)
            activity.executeContentAnimation(isReboundContentWhenAnimComplete = true)
            activity.mDragLayer.startDrag(targetView, itemInfo.bitmap, rect, AddWidgetTransitionListener(activity, addTo, itemInfo))
        }
    }
}
