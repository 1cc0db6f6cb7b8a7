/*
 * Builds the ItemInfo through which a server recommendation can be added, choosing by
 * reInfo.implType. Type 1 gives an app widget, 2 a MaMl item, 5 a service-delivery item, and any
 * other value gives null. As a Supplier, it does all the work on each get call rather than caching
 * a result. Missing required fields end in null rather than a partly filled item.
 */
package app.home.viewmodel

import android.content.ComponentName
import android.util.Log
import androidx.core.util.Supplier
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.picker.util.PickerAppUtils
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo
import com.miui.personalassistant.stat.advert.bean.getActionUrlToSingleReInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import widget.StackIdGenerator

private const val TAG = "RecommendViewModel"

class ItemInfoSupplier(
    private val viewModel: RecommendViewModel,
    private val reInfo: SingleReInfo,
    private val hostType: Int
) : Supplier<ItemInfo?> {
    override fun get(): ItemInfo? {
        when (reInfo.implType) {
            1 -> {
                // The package and the provider class name are both required before either host
                // path runs.
                if (reInfo.appPackage.isNullOrEmpty() || reInfo.widgetImplInfo == null || reInfo.widgetImplInfo!!.widgetProviderName.isNullOrEmpty()) {
                    Log.w(TAG, "getItemInfo() necessary param is null")
                    return null
                }
                // hostType 1 resolves the installed provider through the active overlay window and
                // expects that window to exist. It yields null when the provider is not found.
                return if (hostType == 1) {
                    val appInfo = PickerAppUtils.getWidgetProviderInfo(
                        AssistantOverlayWindow.getActiveWindow()!!, reInfo.widgetImplInfo!!.widgetProviderName!!)
                    if (appInfo == null) {
                        null
                    } else AppWidgetItemInfo(appInfo)
                } else {
                    // Other host types build the widget from the package and class name alone.
                    // They then attach the icon URL, the download URL taken from the
                    // recommendation, and addWay 1001.
                    val componentName = ComponentName(reInfo.appPackage!!, reInfo.widgetImplInfo!!.widgetProviderName!!)
                    val appWidgetItemInfo = AppWidgetItemInfo(componentName)
                    appWidgetItemInfo.appIconUrl = reInfo.appIcon
                    appWidgetItemInfo.addWay = 1001
                    appWidgetItemInfo.appDownloadUrl = getActionUrlToSingleReInfo(reInfo)
                    appWidgetItemInfo
                }
            }
            2 -> {
                // Without MaMl details the result is null. A missing version or mtz size becomes
                // 0, and canEdit counts as editable only when it equals 1.
                val mamlImplInfo = reInfo.mamlImplInfo ?: return null
                val mamlInfo = MaMlItemInfo(
                    mamlImplInfo.tagName,
                    mamlImplInfo.productId, mamlImplInfo.mamlSize, mamlImplInfo.mamlVersion ?: 0,
                    mamlImplInfo.canEdit == 1,
                    mamlImplInfo.mtzSizeInKb ?: 0L, mamlImplInfo.mamlDownloadUrl)
                mamlInfo.mamlFlag = 1
                // App binding is optional: it is done only when a package name is present, and
                // passes an empty string as the fourth argument.
                if (!reInfo.appPackage.isNullOrEmpty()) {
                    mamlInfo.bindAppInfo(reInfo.appName,
                        reInfo.appPackage, reInfo.appVersionCode, "", reInfo.appIcon)
                }
                mamlInfo.lightPreviewUrl = reInfo.lightPreviewUrl
                mamlInfo.darkPreviewUrl = reInfo.darkPreviewUrl
                mamlInfo.addWay = 1001
                return mamlInfo
            }
            5 -> {
                val servicedeliveryItemInfo = ServiceDeliveryItemInfo()
                // Each call draws a fresh id from StackIdGenerator, so repeated get calls return
                // items with different ids.
                servicedeliveryItemInfo.appWidgetId = StackIdGenerator.nextStackId()
                return servicedeliveryItemInfo
            }
            else -> return null
        }
    }
}
