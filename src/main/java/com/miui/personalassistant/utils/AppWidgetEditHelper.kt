/*
 * Moves an app widget's edit details through a Bundle. writeToBundle stores the widget id, spans,
 * package, version code, unique code and provider info under fixed string keys, and readFromBundle
 * reads the same keys back into an AppWidgetEditInfo, so the key strings in both methods must stay
 * identical. Reading logs and returns null on a null bundle, on missing provider info or on any
 * exception. Int keys that are absent read as 0, not the class's -1 defaults.
 */
package com.miui.personalassistant.utils

import android.appwidget.AppWidgetProviderInfo
import android.os.Bundle
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo

object AppWidgetEditHelper {

    private const val TAG = "AppWidgetItemInfoParser"

    const val EXTRA_EDIT_ITEM_INFO = "editItemInfo"

    fun writeToBundle(appWidgetId: Int, itemInfo: ItemInfo, data: Bundle) {
        // Any other ItemInfo subtype leaves the bundle untouched, without a log.
        if (itemInfo is AppWidgetItemInfo) {
            data.putInt("appWidgetId", appWidgetId)
            data.putInt("spanX", itemInfo.spanX)
            data.putInt("spanY", itemInfo.spanY)
            data.putString("appPackageName", itemInfo.appPackageName)
            data.putInt("appVersionCode", itemInfo.appVersionCode)
            data.putString("implUniqueCode", itemInfo.implUniqueCode)
            data.putParcelable("providerInfo", itemInfo.providerInfo)
        }
    }

    fun readFromBundle(data: Bundle?): AppWidgetEditInfo? {
        if (data == null) {
            PALog.e(TAG, "readFromBundle failed: data = null")
            return null
        }
        try {
            val appWidgetId = data.getInt("appWidgetId")
            val implUniqueCode = data.getString("implUniqueCode")
            val spanX = data.getInt("spanX")
            val spanY = data.getInt("spanY")
            val appPackage = data.getString("appPackageName")
            val appVersionCode = data.getInt("appVersionCode")
            // Provider info is the one required field; the string fields may come back null.
            val providerInfo = data.getParcelable<AppWidgetProviderInfo>("providerInfo")
            if (providerInfo == null) {
                PALog.e(TAG, "readFromBundle failed: providerInfo = null")
                return null
            }
            return AppWidgetEditInfo(
                appWidgetId,
                spanX,
                spanY,
                providerInfo,
                appPackage,
                appVersionCode,
                implUniqueCode
            )
        } catch (e: Exception) {
            PALog.e(TAG, "readFromBundle err", e)
            return null
        }
    }

    /**
     * Only providerInfo lacks a default, so every construction must supply it.
     */
    class AppWidgetEditInfo(
        val appWidgetId: Int = -1,
        val spanX: Int = -1,
        val spanY: Int = -1,
        val providerInfo: AppWidgetProviderInfo,
        val appPackage: String? = null,
        val appVersionCode: Int = -1,
        val implUniqueCode: String? = null
    )
}
