/*
 * Builds analytics parameter maps for shortcut items shown in a widget. buildTrackParams produces
 * a new map with the item type, name, package, install status and display name. fillTrackParams
 * then adds the recommendation type and experiment id to a map the caller passes in.
 * getWidgetItemQuantity maps the hosting widget's provider class to an item count, and
 * getCategoryName turns a category code into a label.
 */
package app.shortcut

import android.appwidget.AppWidgetManager
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider
import com.miui.personalassistant.service.shortcut.widget.shortcut.SmallShortcutWidgetProvider
import com.miui.personalassistant.utils.PackageUtils2

object ShortcutTracker {
    @JvmStatic
    fun getWidgetItemQuantity(widgetID: Int): Int {
        // A null provider info, for example for an unknown widget id, gives an empty class name,
        // which falls through to the default count of 4.
        val appWidgetProviderInfo = AppWidgetManager.getInstance(PAApplication.instance).getAppWidgetInfo(widgetID)
        val className = appWidgetProviderInfo?.provider?.className ?: run {
            Log.w("ShortcutTracker", "selfComponentItemQuantity can't get widget info")
            ""
        }
        return when {
            className == SmallShortcutWidgetProvider::class.java.name -> 7
            className == MediumShortcutWidgetProvider::class.java.name -> 13
            else -> 4
        }
    }

    @JvmStatic
    fun getCategoryName(item: ShortcutItem): String {
        // Category codes not listed here pass through unchanged as their own label.
        return when (item.category) {
            "recommend" -> "算法推荐"
            "default" -> "默认推荐"
            "selected" -> "用户编辑"
            "defaultSystem" -> "兜底推荐"
            "op" -> "运营配置"
            "rta" -> "支付宝RTA"
            "ad" -> "广告"
            else -> item.category
        }
    }

    @JvmStatic
    fun buildTrackParams(item: ShortcutItem): HashMap<String, Any?> {
        val mApp = PAApplication.instance
        val map = HashMap<String, Any?>()
        val isShortcut: String
        // Only Shortcut items get a self_component_item_id entry; other items leave that key out
        // of the map entirely.
        if (item is Shortcut) {
            isShortcut = "快捷功能"
            map["self_component_item_id"] = item.id
        } else {
            isShortcut = "应用建议"
        }
        map["self_component_item_type"] = isShortcut
        map["self_component_item_name"] = item.title
        val packageName = item.packageName

        // For a SmartShortcut with an empty market value, the title stored above is overwritten
        // with the app name looked up from the package.
        if (item is SmartShortcut && TextUtils.isEmpty(item.market)) {
            // 没有市场信息时使用应用名称
            map["self_component_item_name"] = PackageUtils2.getAppName(mApp, packageName)
        }
        map["app_package_name"] = packageName
        val isInstalled = PackageUtils2.isAppInstalled(mApp, packageName)
        map["app_package_install_status"] = if (isInstalled) "已安装" else "未安装"
        // 应用的展示名称
        var displayName = if (isInstalled) PackageUtils2.getAppName(mApp, packageName) else ""
        if (TextUtils.isEmpty(displayName) && item is Shortcut) {
            displayName = item.subtitle
        }
        map["app_display_name"] = displayName
        return map
    }

    /**
     * Mutates the given map in place, overwriting any existing algo_recom_type and exp_id entries.
     */
    @JvmStatic
    fun fillTrackParams(map: HashMap<String, Any?>, param: ShortcutItem) {
        // extra?.toString() is null when extra is null, and both null and empty become the literal
        // "nothing", so this key is always present.
        map["algo_recom_type"] = param.extra?.toString().let {
            if (TextUtils.isEmpty(it)) {
                "nothing"
            } else it!!
        }

        // Experiments follow the same rule: null or empty is stored as "nothing".
        map["exp_id"] = param.experiments.let {
            if (TextUtils.isEmpty(it)) {
                "nothing"
            } else it!!
        }
    }
}
