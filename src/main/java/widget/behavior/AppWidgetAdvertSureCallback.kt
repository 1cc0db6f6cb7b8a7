/*
 * Confirmation listener that reuses advert info already stored on the app widget item's extension.
 * It reports a click for that advert and then finishes the add through
 * WidgetBehavior.completeAddWidget.
 */
package widget.behavior

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo

class AppWidgetAdvertSureCallback(
    private val appWidgetInfo: AppWidgetItemInfo,
    private val params: WidgetAddParams,
    private val behavior: AppWidgetBehavior
) : HyperMaterialUtil.DialogActionListener {

    override fun onSure() {
        val itemInfo: ItemInfo = appWidgetInfo
        // Either the extension or its adInfo may be absent, for example when no advert was
        // attached. Click tracking is then skipped, but the add still completes.
        val advertInfo = itemInfo.extension?.adInfo
        if (advertInfo != null) {
            trackSDKorOneTrack(
                AssistantOverlayWindow.getOverlay(),
                advertInfo.parameters?.trackingStrategy,
                advertInfo.ex,
                advertInfo.clickMonitorUrls,
                "click",
                "CLICK"
            )
        }
        WidgetBehavior.completeAddWidget(params, itemInfo)
    }

    override fun onCancel() {
        // 取消时不做处理
    }
}
