/*
 * Turns widget and component data into named tracking parameters, building on the putTrackParam of
 * CardTrack. Integer codes for click element, install status, style size and implementation type
 * become label strings through when blocks. Booleans are sent as the strings "true" or "false",
 * and a null price becomes 0. Subclasses choose the event tip, and their builders call these
 * setters in whatever order they need.
 */
package picker.track2

import android.text.TextUtils
import app.track.CardTrack

open class ComponentTrack : CardTrack() {

    companion object {
        const val ELEMENT_ADD = 3
        const val ELEMENT_DETAIL_ADD = 5
        const val ELEMENT_DETAIL_ADD_TO_STACK_EDIT = 7
        const val ELEMENT_DETAIL_EDIT = 6
        const val ELEMENT_ENTER = 4
        const val ELEMENT_REPLACE = 2
        const val ELEMENT_WIDGET = 1
    }

    /**
     * Only codes 1 to 7 write click_element_type. Null or any other value writes nothing. For
     * example, ELEMENT_DETAIL_EDIT (6) writes its edit label.
     */
    fun putClickElementType(elementType: Int?) {
        when (elementType) {
            ELEMENT_WIDGET -> putTrackParam("click_element_type", "小部件本身")
            ELEMENT_REPLACE -> putTrackParam("click_element_type", "更换按钮")
            ELEMENT_ADD -> putTrackParam("click_element_type", "添加按钮")
            ELEMENT_ENTER -> putTrackParam("click_element_type", "进入详情页")
            ELEMENT_DETAIL_ADD -> putTrackParam("click_element_type", "添加")
            ELEMENT_DETAIL_EDIT -> putTrackParam("click_element_type", "编辑")
            ELEMENT_DETAIL_ADD_TO_STACK_EDIT -> putTrackParam("click_element_type", "添加到小部件组")
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both get the fixed non-ad label. Any
     * other string is passed through unchanged.
     */
    fun putComponentAdType(componentAdType: String?) {
        putTrackParam(
            "component_ad_type",
            if (TextUtils.isEmpty(componentAdType)) "非广告" else componentAdType
        )
    }

    /**
     * The flag is sent as a string, not as a Boolean value.
     */
    fun putComponentIsSelfRun(selfRun: Boolean) {
        putTrackParam("component_is_self_run", if (selfRun) "true" else "false")
    }

    fun putComponentName(name: String?) {
        putTrackParam("component_name", name)
    }

    fun putComponentPackageDisplayName(packageDisplayName: String?) {
        putTrackParam("component_package_display_name", packageDisplayName)
    }

    /**
     * Codes 0, 1 and 2 map to fixed labels. Any other value, including null, writes an empty
     * string. So this key is always written, unlike style size or component type.
     */
    fun putComponentPackageInstallStatus(installStatus: Int?) {
        when (installStatus) {
            1 -> putTrackParam("component_package_install_status", "已安装")
            0 -> putTrackParam("component_package_install_status", "未安装")
            2 -> putTrackParam("component_package_install_status", "可升级")
            else -> putTrackParam("component_package_install_status", "")
        }
    }

    fun putComponentPackageName(packageName: String?) {
        putTrackParam("component_package_name", packageName)
    }

    /**
     * Writes two keys. The version code cannot be null, so callers pass -1 when it is unknown.
     */
    fun putComponentPackageVersion(packageVersionName: String?, packageVersionCode: Int) {
        putTrackParam("component_package_version_name", packageVersionName)
        putTrackParam("component_package_version_code", packageVersionCode)
    }

    fun putComponentPickerID(pickerID: String?) {
        putTrackParam("component_picker_id", pickerID)
    }

    /**
     * Maps codes 1 to 8 to grid sizes; the code order does not follow size, for example 7 gives
     * "2x3" and 8 gives "8x4". Null or unlisted codes write nothing.
     */
    fun putComponentStyleSize(styleSize: Int?) {
        when (styleSize) {
            6 -> putTrackParam("component_style_size", "2x1")
            5 -> putTrackParam("component_style_size", "1x2")
            1 -> putTrackParam("component_style_size", "2x2")
            3 -> putTrackParam("component_style_size", "4x1")
            2 -> putTrackParam("component_style_size", "4x2")
            4 -> putTrackParam("component_style_size", "4x4")
            7 -> putTrackParam("component_style_size", "2x3")
            8 -> putTrackParam("component_style_size", "8x4")
            else -> {}
        }
    }

    /**
     * Code 1 reports "widget", and codes 2 and 3 both report "maml". Anything else, including
     * null, writes nothing.
     */
    fun putComponentType(implType: Int?) {
        when (implType) {
            1 -> putTrackParam("component_type", "widget")
            2, 3 -> putTrackParam("component_type", "maml")
            else -> {}
        }
    }

    fun putMamlEditable(canEdit: Boolean) {
        putTrackParam("maml_editable", if (canEdit) "true" else "false")
    }

    fun putMamlGroupID(groupID: String?) {
        putTrackParam("maml_group_id", groupID)
    }

    fun putMamlGroupName(groupName: String?) {
        putTrackParam("maml_group_name", groupName)
    }

    fun putMamlProductID(productID: String?) {
        putTrackParam("maml_product_id", productID)
    }

    /**
     * A null price becomes 0L, so maml_purchased_price is always written as a Long.
     */
    fun putMamlPurchasedPrice(purchasedPrice: Long?) {
        putTrackParam("maml_purchased_price", purchasedPrice ?: 0L)
    }

    fun putMamlTagCategory(tagCategory: String?) {
        putTrackParam("maml_tag_category", tagCategory)
    }

    fun putMamlVersion(version: Int) {
        putTrackParam("maml_version", version)
    }

    fun putWidgetProviderName(widgetProviderName: String?) {
        putTrackParam("widget_provider_name", widgetProviderName)
    }
}
