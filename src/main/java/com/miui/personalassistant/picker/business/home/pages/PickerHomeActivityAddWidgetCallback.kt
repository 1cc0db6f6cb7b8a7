/*
 * Chooses how a picked widget is added once the target rect is known: it either flies the widget
 * there with an animated drag, or adds it at once and closes the picker. On the animated path,
 * PickerHomeActivityAddWidgetCompleteListener does the actual add when the drag transition ends.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.graphics.Rect
import android.view.View
import com.miui.personalassistant.picker.util.ItemInfoHolder
import com.miui.personalassistant.widget.entity.ItemInfo
import drag.DragHelper

internal class PickerHomeActivityAddWidgetCallback(
    private val isNeedAnim: Boolean,
    private val activity: PickerHomeActivity,
    private val addTo: Int,
    private val itemInfo: ItemInfo,
    private val targetView: View
) : PickerHomeActivity.PickerAddCallback {
    override fun onPrepared(rect: Rect?) {
        // The animated path runs only when isNeedAnim is set and the rect is non-null with nonzero
        // width. A null or zero-width rect falls back to the immediate add below.
        if (rect != null && rect.width() != 0 && isNeedAnim) {
            activity.mBlurController.setBlurEnabled(false)
            activity.executeContentAnimation(isReboundContentWhenAnimComplete = true)
            activity.mDragLayer.startDrag(
                targetView,
                itemInfo.bitmap,
                rect,
                PickerHomeActivityAddWidgetCompleteListener(activity, addTo, itemInfo)
            )
        } else {
            DragHelper.handleAddItem(
                activity, addTo, ItemInfoHolder(
                    itemInfo
                )
            )
            with(activity.mContinueAddHelper) {
                passiveExit = continueAdding
            }
            // The immediate add finishes without an exit animation, right after the item is handed
            // to DragHelper.
            activity.finishWithoutAnimation()
        }
    }
}
