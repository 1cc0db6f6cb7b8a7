/*
 * Confirm callback for MaMlBehavior's download dialog: confirming adds the params' mamlItem, and
 * cancelling leaves the widget unadded.
 */
package widget.behavior

import com.miui.personalassistant.picker.util.PickerViewUtils

class MaMlDownloadCallback(
    private val data: BehaviorParams,
    private val behavior: MaMlBehavior
) : PickerViewUtils.DialogCallback {
    override fun onCancel() {
    }

    override fun onSure() {
        // 非Wifi 被允许下载
        WidgetBehavior.completeAddWidget(data, data.mamlItem)
    }
}
