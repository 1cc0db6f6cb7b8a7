/*
 * Creates MaML host views for delivered widgets and supplies resource paths for the fixed 2x2
 * preset products. Widget ids come from MaMlWidgetCompat.nextMamlId, and create keeps an item's
 * existing positive gadget id. preparePresetResPath first checks shouldReuseWidgetId, then
 * resolves the path through a PresetResCache. That cache lives in the companion object, so every
 * factory instance shares it.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Context
import android.util.Log
import com.miui.maml.widget.edit.WidgetEditSave
import com.miui.miuiwidget.servicedelivery.appwidget.IMamlWidgetView
import com.miui.miuiwidget.servicedelivery.appwidget.MamlWidgetFactory
import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.maml.MaMlWidgetCompat

/**
 * MaML 卡片工厂
 */
class MamlWidgetFactoryImpl(private val context: Context) : MamlWidgetFactory {

    override fun allocMamlWidgetId(): Int {
        return MaMlWidgetCompat.nextMamlId()
    }

    override fun preparePresetResPath(item: MamlWidgetItem): String? {
        if (!shouldReuseWidgetId(item)) {
            Log.i(
                TAG,
                "preparePresetResPath skip: not 2x2 weather productId=${item.productId} span=${item.spanX}x${item.spanY}"
            )
            return null
        }
        val resPath = presetCache.resolveOrLoad(item, ::loadPresetResPathInternal)
        Log.i(TAG, "preparePresetResPath productId=${item.productId} version=${item.versionCode} resPath=$resPath")
        // An empty path from the loader is reported as null, so callers see either null or a
        // non-empty path.
        return resPath?.ifEmpty { null }
    }

    override fun create(mamlWidgetItem: MamlWidgetItem): IMamlWidgetView {
        val itemInfo = mamlWidgetItem.toMaMlItemInfo()
        val size = context.resources.getDimensionPixelSize(R.dimen.delivery_widget_size)
        val view = MaMlHostView(context, itemInfo, size, size).apply {
            contentDescription = itemInfo.title
            clearFocus()
        }
        // A gadget id of zero or below counts as unassigned. A new id is allocated and written
        // back to itemInfo so the item and the view agree.
        val mamlId = itemInfo.gadgetId.takeIf { it > 0 } ?: MaMlWidgetCompat.nextMamlId().also {
            itemInfo.gadgetId = it
        }
        view.widgetId = mamlId
        // The local id is the widget id in string form; for example, 42 becomes "42".
        WidgetEditSave.setLocalId(view, mamlId.toString())
        Log.i(
            TAG,
            "create localId=${WidgetEditSave.getLocalId(view)} gadgetId=$mamlId productId=${itemInfo.productId} span=${itemInfo.spanX}x${itemInfo.spanY}"
        )
        return view
    }

    override fun shouldReuseWidgetId(item: MamlWidgetItem): Boolean {
        return item.productId in presetProductIds && item.spanX == 2 && item.spanY == 2
    }

    private fun loadPresetResPathInternal(item: MamlWidgetItem): String? {
        // Repeats the 2x2 and product checks, so this loader returns null on its own for any other
        // item.
        return if (item.spanX == 2 && item.spanY == 2) {
            when (item.productId) {
                "b8006e83-c497-4642-9815-f674b82842b0",
                "3d98213e-c9b0-4d39-bb1b-a172d31532c6" -> {
                    AssetHelper.extractZip(context, presetWeatherFileName, false)
                }
                else -> null
            }
        } else {
            null
        }
    }

    companion object {
        private const val TAG = "MamlWidgetFactoryImpl"

        private val presetCache = PresetResCache()
    }
}
