package app.shortcut.track

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.text.TextUtils
import android.util.Log

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider
import com.miui.personalassistant.utils.AppInfoUtil

/**
 * Holds helpers shared by the shortcut tracking tasks. They map an item's category to a label,
 * build the parameter map for one item, derive the item quantity from the widget's provider class
 * and add the algorithm fields. The tasks merge these results into the common params from
 * TrackHelper, and buildItemParams returns a new HashMap that callers extend.
 */
internal object ShortcutTrackUtils {

    /**
     * Known category codes map to fixed labels. Any other value, null included, is returned
     * unchanged.
     */
    fun getRecomTypeLabel(shortcutItem: ShortcutItem): String? {
        return when (shortcutItem.category) {
            "ad" -> "广告"
            "op" -> "运营配置"
            "rta" -> "支付宝RTA"
            "defaultSystem" -> "兜底推荐"
            "recommend" -> "算法推荐"
            "selected" -> "用户编辑"
            "default" -> "默认推荐"
            else -> shortcutItem.category
        }
    }

    /**
     * A Shortcut gets its id and the quick-function type, and every other item gets the suggestion
     * type. The name starts as the title, but a SmartShortcut with an empty market uses the app
     * name instead. The display name is the installed app's name; when that is empty and the item
     * is a Shortcut, the subtitle is used, otherwise the value stays an empty string.
     */
    fun buildItemParams(shortcutItem: ShortcutItem): HashMap<String, Any?> {
        val application =
            PAApplication.instance
        val item: HashMap<String, Any?> = HashMap<String, Any?>()
        if (shortcutItem is Shortcut) {
            item["self_component_item_id"] = shortcutItem.id
            item["self_component_item_type"] = "快捷功能"
        } else {
            item["self_component_item_type"] = "应用建议"
        }
        item["self_component_item_name"] = shortcutItem.title
        val packageName = shortcutItem.packageName
        if (shortcutItem is SmartShortcut) {
            if (TextUtils.isEmpty(shortcutItem.market)) {
                val appName = AppInfoUtil.getAppName(application, packageName)
                item["self_component_item_name"] = appName
            }
        }
        item["app_package_name"] = packageName
        val isInstalled = AppInfoUtil.isAppInstalled(application, packageName)
        item["app_package_install_status"] = if (isInstalled) "已安装" else "未安装"
        var appDisplayName = ""
        if (isInstalled) {
            appDisplayName = AppInfoUtil.getAppName(application, packageName)
        }
        if (TextUtils.isEmpty(appDisplayName) && shortcutItem is Shortcut) {
            appDisplayName = shortcutItem.subtitle
        }
        item["app_display_name"] = appDisplayName
        return item
    }

    /**
     * A small provider gives 7 and a medium one gives 13. Any other case returns 4, including when
     * the widget info can't be read, which is also logged as a warning.
     */
    fun getWidgetItemQuantity(appWidgetId: Int): Int {
        val appWidgetManager = AppWidgetManager.getInstance(PAApplication.instance)
        val provider: ComponentName?
        val appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
        provider = if (appWidgetInfo != null) appWidgetInfo.provider else null
        var className = ""
        if (provider != null) {
            className = provider.getClassName()
        } else {
            Log.w("ShortcutTracker", "selfComponentItemQuantity can't get widget info")
        }
        if (className == SmallShortcutWidgetProvider::class.java.getName()) {
            return 7
        } else if (className == MediumShortcutWidgetProvider::class.java.getName()) {
            return 13
        }
        return 4
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing extra or missing experiments are
     * written as "nothing" and both keys are always set.
     */
    fun putAlgoParams(map: MutableMap<String, Any?>, shortcutItem: ShortcutItem) {
        val extra = shortcutItem.extra?.toString()
        map["algo_recom_type"] = if (TextUtils.isEmpty(extra)) "nothing" else extra
        map["exp_id"] =
            if (TextUtils.isEmpty(shortcutItem.experiments)) "nothing" else shortcutItem
                .experiments
    }
}
