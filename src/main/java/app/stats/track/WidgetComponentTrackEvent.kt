/*
 * Builds component tracking data for widget cards and for the state of an add button.
 * buildComponentParams turns each card into one map of component, app and maml details, keeping
 * the list order. forButtonStatus makes a new event holding a button status text, the page open
 * way and a fixed tip.
 */
package app.stats.track

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.PackageUtils2
import picker.track2.ComponentTrack

class WidgetComponentTrackEvent : ComponentTrack() {

    companion object {

        @JvmStatic
        fun buildComponentParams(cards: MutableList<Card>): ArrayList<HashMap<String, Any?>> {
            //component_package_display_name: 应用展示名字
            //component_package_version_name:	应用版本名字
            //component_package_version_code:	应用版本号
            val ctx = PAApplication.instance
            val paramsList = arrayListOf<HashMap<String, Any?>>()

            // Each card must hold a RegularWidgetEntity. Only the expand content of its first
            // content entry is read, and every field below is null when that expand content is
            // absent.
            cards.forEachIndexed { index, card ->
                val cardS = card.cardContentEntity as RegularWidgetEntity
                val expandContent = cardS.cardContentList?.get(0)?.expandContent
                val map = hashMapOf<String, Any?>().apply {
                    put("component_picker_id", expandContent?.implUniqueCode)
                    put("component_name", expandContent?.contentTitle)
                    // implType 1 maps to "widget", and 2 or 3 map to "maml". Any other value,
                    // including null, gives an empty string.
                    when (expandContent?.implType) {
                        1 -> this["component_type"] =  "widget"
                        2, 3 -> this["component_type"] = "maml"
                        else -> this["component_type"] = ""
                    }
                    // originStyle 1, 2 and 4 map to the sizes 2x2, 4x2 and 4x4. Other values, such
                    // as 3 or null, give an empty string.
                    when (expandContent?.originStyle) {
                        2  -> this["component_style_size"] = "4x2"
                        4  -> this["component_style_size"] = "4x4"
                        1  -> this["component_style_size"] = "2x2"
                        else -> this["component_style_size"] = ""
                    }

                    val appInfo = expandContent?.appInfo
                    // Installed apps report their local label and version instead of the card's
                    var appName: String? = appInfo?.appName
                    // The version code falls back to -1 when the app info or its version code is
                    // missing.
                    var versionCode: Int? = appInfo?.appVersionCode ?: -1
                    var versionName: String? = appInfo?.appVersionName
                    val packageName: String? = appInfo?.appPackage
                    // For example, a card listing version code 3 for an app installed at 5 reports
                    // 5. If the app is not installed, the card's own values stay.
                    if (PackageUtils2.isAppInstalled(ctx, packageName)) {
                        appName = PackageUtils2.getAppLabel(ctx, packageName)
                        versionCode = PackageUtils2.getVersionCode(ctx, packageName)
                        versionName = PackageUtils2.getVersionName(ctx, packageName)
                    }
                    put("component_package_name", packageName)
                    put("component_package_display_name", appName)
                    put("component_package_version_name", versionName)
                    put("component_package_version_code", versionCode)
                    // The row location is 1-based, so the first card in the list reports 1.
                    put("item_row_location", index + 1)
                    // The four maml fields are null when the expand content has no maml info.
                    put("maml_group_name", expandContent?.mamlImplInfo?.groupName)
                    put("maml_group_id", expandContent?.mamlImplInfo?.groupId)
                    put("maml_product_id", expandContent?.mamlImplInfo?.productId)
                    put("maml_tag_category", expandContent?.mamlImplInfo?.tag)
                }.also { paramsList.add(it) }
            }
            return paramsList
        }

        @JvmStatic
        fun forButtonStatus(
            status: Int,
            pageOpenType: Int
        ): WidgetComponentTrackEvent {
            return WidgetComponentTrackEvent().apply {
                putTrackParam(
                    "button_status", when(status) {
                        1 -> "不可点击态添加小部件达上限"
                        2 -> "不可点击APP组达上限"
                        3 -> "可点击态"
                        else -> ""
                    }
                )
                putPageOpenWay(pageOpenType)
                putTip("603.33.0.1.29134")
            }
        }
    }
}
