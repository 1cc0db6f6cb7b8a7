/*
 * The second callback that AppWidgetBehavior passes to showDialog. Unlike AdvertDialogCallback it
 * receives no advert, so confirming reuses whatever adInfo the item's extension already holds,
 * reports a click and adds the widget.
 */
package widget.behavior

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo

class AdvertExtensionCallback(
    private val itemInfo: AppWidgetItemInfo,
    private val data: BehaviorParams,
    private val behavior: AppWidgetBehavior
) : PickerViewUtils.DialogCallback {
    override fun onCancel() {
    }

    override fun onSure() {
        itemInfo.run {
            // With no extension or no stored adInfo, click tracking is skipped, yet the widget is
            // still added below.
            extension?.adInfo?.also { adInfo ->
                AssistantOverlayWindow.getOverlay()?.context?.let { trackSDKorOneTrack(it,
                    adInfo.parameters?.trackingStrategy,
                    adInfo.ex,
                    adInfo.clickMonitorUrls, "click", "CLICK"
                ) }
            }
        }

        WidgetBehavior.completeAddWidget(data, itemInfo)
    }
}
