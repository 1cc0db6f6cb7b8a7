/*
 * Callback for the download-app dialog. Both buttons set the click text on the track bean and send
 * it. Confirming also adds the fragment's pending item through its action controller, anchored at
 * the target view.
 */
package com.miui.personalassistant.picker.business.detail

import android.view.View
import com.miui.personalassistant.picker.util.PickerViewUtils
import picker.tracker.PickerTracker
import app.carddata.model.DialogTrackReporter

class PickerDetailWarningDialogCallback(
    private val trackBean: DialogTrackReporter.DialogTrackBean,
    private val fragment: PickerDetailFragment,
    private val targetView: View
) : PickerViewUtils.DialogCallback {

    override fun onCancel() {
        trackBean.clickElementText = "取消"
        PickerTracker.trackFromBuilder(trackBean)
    }

    override fun onSure() {
        trackBean.clickElementText = "确定"
        PickerTracker.trackFromBuilder(trackBean)
        // Nothing is added when the fragment holds no pending item.
        fragment.mTargetAddItemInfo?.let { info ->
            fragment.mActionController.addWidgetOrMaMl(targetView, info, fragment.isCanDrag)
        }
    }
}
