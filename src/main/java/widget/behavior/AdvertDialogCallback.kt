/*
 * Dialog callback that AppWidgetBehavior passes to showDialog for an app widget whose status is
 * not 1. Confirming copies the advert onto the item, reports a click and then adds the widget
 * through WidgetBehavior.completeAddWidget. Cancelling does nothing, so the widget is not added.
 */
package widget.behavior

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.stat.advert.bean.AdvertInfo
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.widget.download.AdvertLoadingDialogCallBack
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo

class AdvertDialogCallback(
    private val itemInfo: AppWidgetItemInfo,
    private val data: BehaviorParams,
    private val behavior: AppWidgetBehavior
) : AdvertLoadingDialogCallBack {
    override fun onCancel(info: AdvertInfo?) {
    }

    /**
     * Even when adInfo is null the widget is still added below; only the advert copy and the click
     * tracking are skipped.
     */
    override fun onSure(adInfo: AdvertInfo?) {
        itemInfo.run {
            adInfo?.also {
                appDownloadUrl = it.actionUrl
                createExpend()
                extension.adInfo = it
            }
            if (adInfo != null) {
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
