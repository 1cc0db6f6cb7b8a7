package com.miui.personalassistant.service.servicedelivery

import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem
import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

/**
 * Built once on first use, so the network environment is read only at that moment.
 */
private val appIdLazy = lazy(ServiceDeliveryAppIdProvider())

fun getAppId(): String {
    return appIdLazy.value
}

/**
 * Product ids whose 2x2 MaML widgets are served from preset resources.
 */
val presetProductIds = setOf(
    "b8006e83-c497-4642-9815-f674b82842b0",
    "3d98213e-c9b0-4d39-bb1b-a172d31532c6",
)

/**
 * A widgetId of 0 or less stays as it is and means unbound. AppWidgetFactoryImpl then allocates
 * and binds a new id.
 */
fun AppWidgetItem.toAppWidgetItemInfo(): AppWidgetItemInfo {
    return AppWidgetItemInfo(appWidgetProviderInfo).also {
        it.implUniqueCode = implUniqueCode
        it.appWidgetId = widgetId
        it.lightPreviewUrl = lightPreviewUrl
        it.darkPreviewUrl = darkPreviewUrl
    }
}

/**
 * The item's widgetId becomes gadgetId. MamlWidgetFactoryImpl.create replaces a value of 0 or
 * less.
 */
fun MamlWidgetItem.toMaMlItemInfo(): MaMlItemInfo {
    return MaMlItemInfo().also {
        it.implUniqueCode = implUniqueCode
        it.productId = productId
        it.gadgetId = widgetId
        it.resPath = resPath
        it.type = layoutStyle
        it.title = title
        it.maMlDownloadUrl = downloadUrl
        it.versionCode = versionCode
        it.lightPreviewUrl = lightPreviewUrl
        it.darkPreviewUrl = darkPreviewUrl
        it.mtzSizeInKb = fileSizeKb
        it.spanX = spanX
        it.spanY = spanY
        it.itemType = 2
    }
}
