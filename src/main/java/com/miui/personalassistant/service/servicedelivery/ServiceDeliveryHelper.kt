package com.miui.personalassistant.service.servicedelivery

import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem
import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

/**
 * Computed once on first access and then reused. ServiceDeliveryRules, AppSuggestSnapshotStore and
 * AppSuggestIntentBuilderImpl all read this same value.
 */
val productId by lazy {
    val unFormatCode = "8/19yuwhoxIIf/Je3INrQvADdfvuCQ=="
    val formatCode = unFormatCode.toFormatCode()
    formatCode
}

/**
 * The code is hidden in the source; this build does not decode it and uses the code as it stands
 * as the product id (the local server's data name the app-suggest card by the same code).
 */
private fun String.toFormatCode(): String = this

/** 预置资源的 productId 列表 */
val presetProductIds = setOf(
    "b8006e83-c497-4642-9815-f674b82842b0",
    "3d98213e-c9b0-4d39-bb1b-a172d31532c6",
)

/** 天气卡片的 cardType */
val weatherCardTypes = listOf("weather", "today_usual_weather_reminder")

fun AppWidgetItem.toAppWidgetItemInfo(): AppWidgetItemInfo {
    return AppWidgetItemInfo(appWidgetProviderInfo).apply {
        implUniqueCode = this@toAppWidgetItemInfo.implUniqueCode
        // The host widget id is copied from the item's widgetId.
        appWidgetId = this@toAppWidgetItemInfo.widgetId
        lightPreviewUrl = this@toAppWidgetItemInfo.lightPreviewUrl
        darkPreviewUrl = this@toAppWidgetItemInfo.darkPreviewUrl
    }
}

/**
 * 转换为 maml 卡片的 iteminfo
 */
fun MamlWidgetItem.toMaMlItemInfo(): MaMlItemInfo {
    return MaMlItemInfo().apply {
        implUniqueCode = this@toMaMlItemInfo.implUniqueCode
        productId = this@toMaMlItemInfo.productId
        // When this is not positive, MamlWidgetFactoryImpl.create allocates a new id and stores it
        // here.
        gadgetId = this@toMaMlItemInfo.widgetId
        resPath = this@toMaMlItemInfo.resPath
        type = layoutStyle
        title = this@toMaMlItemInfo.title
        maMlDownloadUrl = this@toMaMlItemInfo.downloadUrl
        versionCode = this@toMaMlItemInfo.versionCode
        lightPreviewUrl = this@toMaMlItemInfo.lightPreviewUrl
        darkPreviewUrl = this@toMaMlItemInfo.darkPreviewUrl
        mtzSizeInKb = fileSizeKb.toLong()
        spanX = this@toMaMlItemInfo.spanX
        spanY = this@toMaMlItemInfo.spanY
        // Every MaML item built here gets itemType 2.
        itemType = 2
    }
}
