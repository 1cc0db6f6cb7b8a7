/*
 * Reads and writes the options Bundle that AppWidgetManager keeps for each widget id, carrying an
 * event code and timestamp pair, an extra-data sub-bundle and min/max size in dp.
 * buildWidgetOptions and fillWidgetOptions turn a grid item's cell span into pixels through
 * CellConfig, and updateWidgetSizeInOptions converts those pixels to dp. refreshWidgetEventCode2
 * writes the event pair that getWidgetEventInfo reads back. isIndependentProcessWidget compares a
 * provider's receiver process name with a name built from its package.
 */
package com.miui.personalassistant.utils

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.RemoteViews
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.device.DeviceAdapter
import com.miui.personalassistant.service.entity.EventPriority
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import widget.WidgetEvent as WidgetEventInfo
import app.cell.CellConfig
import kotlin.jvm.JvmStatic

object MIUIWidgetCompat {

    private const val TAG = "MIUIWidgetCompat"

    /**
     * Bound to the application context on first use and shared only by getWidgetExtraData; the
     * other methods build a manager from their own context argument.
     */
    private val appWidgetManager: AppWidgetManager by lazy {
        AppWidgetManager.getInstance(PAApplication.appContext)
    }

    @JvmStatic
    fun getWidgetEventInfo(appWidgetId: Int, context: Context): WidgetEventInfo? {
        val options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId)
        return options?.run {
            // Missing keys fall back to the given default instead of null, so a widget that was
            // never refreshed still yields an event info object.
            val eventCode = getString("miuiWidgetEventCode", "")
            val eventTimestamp = getString("miuiWidgetTimestamp", "")
            WidgetEventInfo(eventCode, eventTimestamp)
        }
    }

    @JvmStatic
    fun isIndependentProcessWidget(context: Context?, providerInfo: AppWidgetProviderInfo?): Boolean {
        if (context == null || providerInfo == null) return false
        val packageName = providerInfo.provider?.packageName ?: return false
        if (TextUtils.isEmpty(packageName)) return false
        // A widget in an independent process runs in "<package>:widgetProvider"
        val independentProcessName = "$packageName:widgetProvider"
        // Stays null when the provider is missing or the receiver lookup throws, and the
        // comparison below then returns false.
        var appWidgetProcessName: String? = null
        if (providerInfo.provider != null) {
            try {
                val receiverInfo = context.packageManager.getReceiverInfo(providerInfo.provider, 0)
                appWidgetProcessName = receiverInfo?.processName
            } catch (e: Exception) {
                AppLog.errorWithException(TAG, "parseProcessInfoFromAppWidgetProvider", e)
            }
        }
        AppLog.debug(TAG, "independentProcessName: $independentProcessName, appWidgetProcessName: $appWidgetProcessName")
        return TextUtils.equals(independentProcessName, appWidgetProcessName)
    }

    @JvmStatic
    fun getWidgetExtraData(appWidgetId: Int): Bundle {
        val bundle = Bundle()
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // Returns a new empty Bundle when the key is absent or getBundle gives null, so callers
        // never receive null.
        if (options.containsKey("widgetExtraData")) {
            return options.getBundle("widgetExtraData") ?: bundle
        }
        return bundle
    }

    @JvmStatic
    fun buildWidgetOptions(context: Context, itemInfo: AppWidgetItemInfo): Bundle {
        val bundle = Bundle()
        fillWidgetOptions(context, itemInfo, bundle)
        return bundle
    }

    @JvmStatic
    fun fillWidgetOptions(context: Context, itemInfo: AppWidgetItemInfo, bundle: Bundle) {
        // Sizes are passed in pixels, for example spanX 2 with a cell width of 300 gives 600.
        updateWidgetSizeInOptions(
            context,
            bundle,
            CellConfig.cellWidth * itemInfo.spanX,
            // The home grid's cells are square: CellConfig keeps one cell size.
            CellConfig.cellWidth * itemInfo.spanY
        )
        if (itemInfo.widgetExtras != null) {
            // Stored under the same key that getWidgetExtraData reads back.
            bundle.putParcelable("widgetExtraData", itemInfo.widgetExtras!!)
        }
    }

    @JvmStatic
    fun refreshWidgetEventCode2(
        context: Context?,
        widgetId: Int?,
        eventPriority: EventPriority
    ) {
        val eventCode = eventPriority.eventCode
        val timestamp = eventPriority.updateTime?.toString()
        AppLog.debug(
            TAG,
            "refreshWidgetEventCode(),widgetId=$widgetId, eventCode=$eventCode, timeStamp=$timestamp"
        )
        context?.run {
            // Nothing is written unless the context is non-null and both values are non-empty, and
            // a null updateTime makes the timestamp null.
            if (!TextUtils.isEmpty(eventCode) && !TextUtils.isEmpty(timestamp)) {
                val appWidgetManager = AppWidgetManager.getInstance(this)
                val appWidgetOptions = appWidgetManager.getAppWidgetOptions(widgetId!!)
                appWidgetOptions.putString("miuiWidgetEventCode", eventCode)
                appWidgetOptions.putString("miuiWidgetTimestamp", timestamp)
                // For this id the fetched bundle is modified but never committed, because only
                // updateAppWidgetOptions pushes the changes to the manager.
                if (Int.MIN_VALUE == widgetId) {
                    return
                }
                appWidgetManager.updateAppWidgetOptions(widgetId, appWidgetOptions)
            }
        }
    }

    @JvmStatic
    fun setSupportLargeScreenPreviewMode(
        remoteViews: RemoteViews,
        appWidgetId: Int,
        viewId: Int
    ) {
        // On other screens this is a no-op, so views keep their default preview behaviour.
        if (!DeviceUtils.isLargeScreen()) return
        val bundle = Bundle()
        bundle.putInt("miuiWidgetId", appWidgetId)
        // RemoteViews calls a Bundle-taking method with this name on the view viewId, passing the
        // widget id inside the bundle.
        remoteViews.setBundle(viewId, "supportLargeScreenEditPreviewMode", bundle)
    }

    @JvmStatic
    fun updateWidgetSizeInOptions(context: Context, out: Bundle, pixelWidth: Int, pixelHeight: Int) {
        val density = context.resources.displayMetrics.density
        // Calculates the margin and compensates the width and height. The widget is displayed with the correct width and height.
        val margin = 2 * (CellConfig.cellPadding / density)
        val widgetWidth = (pixelWidth / density - margin).toInt()
        val widgetHeight = (pixelHeight / density - margin).toInt()
        val message = "updateWidgetSizeInOptions density=$density, widgetWidth=$widgetWidth, widgetHeight=$widgetHeight"
        AppLog.info(TAG, message)
        // Minimum and maximum get the same values, so the host reports one fixed size instead of a
        // range.
        out.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widgetWidth)
        out.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, widgetHeight)
        out.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widgetWidth)
        out.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, widgetHeight)
        // Receives the bundle only after all four size keys are set.
        DeviceAdapter.miuiLargeScreenDevice(out)
    }

}
