/*
 * Copies one widget item into a new tracking bean for reporting. Nullable strings become empty
 * strings, while the span, the self-run flag and the install status are encoded as text.
 */
package app.carddata

import android.text.TextUtils
import app.carddata.model.DialogTrackReporter
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import kotlin.jvm.JvmStatic

object AppWidgetInfoMapper {

    @JvmStatic
    fun toWidgetInfo(itemInfo: AppWidgetItemInfo): DialogTrackReporter.DialogTrackBean {
        val widgetInfo = DialogTrackReporter.DialogTrackBean()
        widgetInfo.compPickerId =
            itemInfo.implUniqueCode ?: ""
        widgetInfo.compName = itemInfo.title ?: ""
        // A span of 4 by 2 gives the style size "4x2".
        widgetInfo.compStyleSize = "${itemInfo.spanX}x${itemInfo.spanY}"
        // This stores the string "true" only when the item's package equals the fixed package
        // name. TextUtils.equals gives "false" for a null package.
        widgetInfo.compIsSelfRun = TextUtils.equals(
            "com.miui.personalassistant", itemInfo.appPackageName
        ).toString()
        widgetInfo.compPackageName = itemInfo.appPackageName ?: ""

        val packageName = itemInfo.appName ?: ""
        widgetInfo.compPackageDisplayName = packageName
        widgetInfo.compPackageVersionCode = itemInfo.appVersionCode

        // Status 1 and status 2 each pick their own fixed label. Every other value, including
        // unknown ones, falls through to the third label.
        val installStatus = when (itemInfo.status) {
            1 -> "\u5df2\u5b89\u88c5"
            2 -> "\u53ef\u5347\u7ea7"
            else -> "\u672a\u5b89\u88c5"
        }
        widgetInfo.compPackageInstallStatus = installStatus
        // Unlike the string fields, the ad type stays null when the extension or its ad info is
        // missing.
        widgetInfo.compAdType = itemInfo.extension?.adInfo?.componentAdType
        widgetInfo.compType = "widget"
        widgetInfo.widgetProviderName =
            itemInfo.provider.className
        return widgetInfo
    }

}
