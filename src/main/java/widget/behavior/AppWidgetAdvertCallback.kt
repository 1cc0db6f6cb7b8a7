/*
 * Dialog callback that runs when the user confirms an app widget advert. It attaches the optional
 * advert to the widget item and reports the advert click. It then hands the item and the stored
 * params to WidgetBehavior.completeAddWidget. The advert written into the item's extension is what
 * AppWidgetAdvertSureCallback later reads back.
 */
package widget.behavior

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.stat.advert.bean.AdvertInfo
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.widget.download.AdvertLoadingDialogCallBack
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo

class AppWidgetAdvertCallback(
    private val appWidgetInfo: AppWidgetItemInfo,
    private val params: WidgetAddParams,
    private val behavior: AppWidgetBehavior
) : AdvertLoadingDialogCallBack {

    /**
     * 配置 appWidgetInfo 的下载信息，并执行后续小部件添加流程；
     */
    override fun onSure(adInfo: AdvertInfo?) {
        val itemInfo: ItemInfo = appWidgetInfo
        // The download URL and extension are set only when an advert came back, and createExpend()
        // is called before extension.adInfo is written.
        if (adInfo != null) {
            itemInfo.appDownloadUrl = adInfo.actionUrl
            itemInfo.createExpend()
            itemInfo.extension.adInfo = adInfo
        }
        if (adInfo != null) {
            trackSDKorOneTrack(
                AssistantOverlayWindow.getOverlay(),
                adInfo.parameters?.trackingStrategy,
                adInfo.ex,
                adInfo.clickMonitorUrls,
                "click",
                "CLICK"
            )
        }
        // This runs even when adInfo is null, so the widget is still added, just without download
        // or advert info.
        WidgetBehavior.completeAddWidget(params, itemInfo)
    }

    override fun onCancel(info: AdvertInfo?) {
        // 取消时不做处理
    }
}
