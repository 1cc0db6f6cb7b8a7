/*
 * Copies an app widget item's fields into a dialog tracking bean, turning null text into empty
 * strings and numbers into the text labels the bean stores.
 */
package app.widget.stats

import android.text.TextUtils
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import kotlin.jvm.JvmStatic
import track.shelf.DialogTrack.DialogTrackBean

object WidgetInfoConverter {

    @JvmStatic
    fun toWidgetItem(itemInfo: AppWidgetItemInfo): DialogTrackBean {
        return DialogTrackBean().apply {
            compPickerId = itemInfo.implUniqueCode ?: ""
            compName = itemInfo.title ?: ""
            // Size as columns x rows; spanX 4 and spanY 2 give "4x2".
            compStyleSize = "${itemInfo.spanX}x${itemInfo.spanY}"
            // "true" only when the item's package equals the fixed package name.
            compIsSelfRun = TextUtils.equals("com.miui.personalassistant", itemInfo.appPackageName).toString()
            compPackageName = itemInfo.appPackageName ?: ""
            compPackageDisplayName = itemInfo.appName ?: ""
            compPackageVersionCode = itemInfo.appVersionCode
            // Status 1 maps to installed, 2 to upgradable, and 0 or any other value to not
            // installed.
            compPackageInstallStatus = when (itemInfo.status) {
                1 -> "已安装"
                0 -> "未安装"
                2 -> "可升级"
                else -> "未安装"
            }
            compAdType = itemInfo.extension?.adInfo?.componentAdType
            compType = "widget"
            widgetProviderName = itemInfo.provider.className
        }
    }
}
