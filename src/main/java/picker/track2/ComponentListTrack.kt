/*
 * Builds page-tracking params for a component list. One factory turns a numeric button state into
 * a Chinese status label and stores it with the page-open way and a fixed tip. A helper flattens
 * cards into one map per item, reading each card's first regular-widget content item. It maps
 * implementation and style codes to labels, and prefers the installed package's app details over
 * the server-supplied ones.
 */
package picker.track2

import app.track.PageTrackParams

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.PackageUtils2

// 603.33.0.1.29134
class ComponentListTrack : PageTrackParams() {

    companion object {
        @JvmStatic
        fun ofButtonStatus(buttonStatus: Int, pageOpenWay: Int): ComponentListTrack {
            return ComponentListTrack().apply {
                // Only codes 1 to 3 have labels; any other button code is recorded as an empty
                // status string.
                val status = when (buttonStatus) {
                    1 -> "不可点击态添加小部件达上限" // 组件已达一定数量
                    2 -> "不可点击APP组达上限"
                    3 -> "可点击态"
                    else -> ""
                }
                putTrackParam("button_status", status)
                putPageOpenWay(pageOpenWay)
                putTip("603.33.0.1.29134")
            }
        }

        @JvmStatic
        fun buildComponentList(cardList: List<Card>): ArrayList<HashMap<String, Any?>> {
            val componentList = ArrayList<HashMap<String, Any?>>()

            for ((index, card) in cardList.withIndex()) {
                // Every card must hold a RegularWidgetEntity; any other content type makes this
                // cast throw ClassCastException.
                val entity = card.cardContentEntity as RegularWidgetEntity

                // Only the first content item is read; a null or empty list leaves every derived
                // field null or at its fallback.
                val regularWidgetEntity =
                    entity.cardContentList?.firstOrNull()?.expandContent

                val map = HashMap<String, Any?>()
                map["component_picker_id"] = regularWidgetEntity?.implUniqueCode
                map["component_name"] = regularWidgetEntity?.contentTitle
                // Type 1 maps to widget and 2 or 3 to maml; anything else, including null, gives
                // an empty string.
                val type = when (regularWidgetEntity?.implType) {
                    1 -> "widget"
                    2, 3 -> "maml"
                    else -> ""
                }
                map["component_type"] = type

                // Only codes 1, 2 and 4 have size labels; for example 2 gives 4x2, while 3 or null
                // gives an empty string.
                val styleSize = when (regularWidgetEntity?.originStyle) {
                    1 -> "2x2"
                    2 -> "4x2"
                    4 -> "4x4"
                    else -> ""
                }
                map["component_style_size"] = styleSize

                val context = PAApplication.instance
                val packageName = regularWidgetEntity?.appInfo?.appPackage
                // The server-supplied app info is the fallback, and a missing version code becomes
                // -1.
                var (appName, versionCode, versionName) = with(regularWidgetEntity?.appInfo) {
                    Triple(this?.appName, this?.appVersionCode ?: -1, this?.appVersionName)
                }

                // 已安装时以本机应用信息为准
                if (PackageUtils2.isPackageInstalled(context, packageName)) {
                    appName = PackageUtils2.getAppName(context, packageName)
                    versionCode = PackageUtils2.getAppVersionCode(context, packageName)
                    versionName = PackageUtils2.getAppVersionName(context, packageName)
                }

                map["component_package_name"] = packageName
                map["component_package_display_name"] = appName
                map["component_package_version_name"] = versionName
                map["component_package_version_code"] = versionCode
                // The index is zero-based, so the first card is reported at row 1.
                map["item_row_location"] = index + 1

                map["maml_group_name"] = regularWidgetEntity?.mamlImplInfo?.groupName
                map["maml_group_id"] = regularWidgetEntity?.mamlImplInfo?.groupId
                map["maml_product_id"] = regularWidgetEntity?.mamlImplInfo?.productId
                map["maml_tag_category"] = regularWidgetEntity?.mamlImplInfo?.tag

                componentList.add(map)
            }

            return componentList
        }
    }
}
