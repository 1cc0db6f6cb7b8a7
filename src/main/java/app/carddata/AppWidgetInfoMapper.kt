package app.carddata

import android.text.TextUtils
import app.carddata.model.DialogTrackReporter
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import kotlin.jvm.JvmStatic

object AppWidgetInfoMapper {

    @JvmStatic
    fun toWidgetInfo(itemInfo: AppWidgetItemInfo): DialogTrackReporter.TrackBean {
        val widgetInfo = DialogTrackReporter.TrackBean()
        widgetInfo.pickerId =
            itemInfo.implUniqueCode ?: ""
        widgetInfo.name = itemInfo.title ?: ""
        widgetInfo.styleSize = "${itemInfo.spanX}x${itemInfo.spanY}"
        // Stored as the string "true" or "false"; a null package name gives "false".
        widgetInfo.componentIsSelfRun = TextUtils.equals(
            "com.miui.personalassistant", itemInfo.appPackageName
        ).toString()
        widgetInfo.packageName = itemInfo.appPackageName ?: ""

        val packageName = itemInfo.appName ?: ""
        widgetInfo.packageDisplayName = packageName
        widgetInfo.packageVersionCode = itemInfo.appVersionCode

        // Statuses 1 and 2 get their own labels; every other value, including unknown ones, gets
        // the third.
        val installStatus = when (itemInfo.status) {
            1 -> "\u5df2\u5b89\u88c5"
            2 -> "\u53ef\u5347\u7ea7"
            else -> "\u672a\u5b89\u88c5"
        }
        widgetInfo.packageInstallStatus = installStatus
        // Null when the item has no extension or no ad info.
        widgetInfo.adType = itemInfo.extension?.adInfo?.componentAdType
        widgetInfo.type = "widget"
        widgetInfo.widgetProviderName =
            itemInfo.provider.className
        return widgetInfo
    }

}
