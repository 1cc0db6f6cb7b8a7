/*
 * Builds the tracking parameters for a component dialog from a mutable DialogTrackBean. Callers
 * fill the bean, and TipLookup.applyTip picks its tip from two fixed code tables by source and
 * code. putCommonTrackParams then writes the tip and the component fields, adding widget-only or
 * maml-only fields depending on the component type.
 */
package track.shelf

import android.text.TextUtils
import app.track.PickerTrackParams

/**
 * The type Dialog track.
 */
class DialogTrack(bean: DialogTrackBean) : PickerTrackParams() {

    /**
     * Holds a reference to the caller's bean, so changes made to the bean before
     * putCommonTrackParams runs are the ones reported.
     */
    val detailInfo: DialogTrackBean = bean

    /**
     * Writes the parent's common parameters first, then layers this dialog's fields on top.
     */
    override fun putCommonTrackParams() {
        super.putCommonTrackParams()
        val tip = detailInfo.tip
        putTip(tip)

        putTrackParam("component_picker_id", detailInfo.compPickerId)
        putTrackParam("component_type", detailInfo.compType)
        putTrackParam("component_name", detailInfo.compName)
        putTrackParam("component_style_size", detailInfo.compStyleSize)
        // Self-run is derived by comparing the package name with the app's own package, not read
        // from compIsSelfRun. It is written as the string true or false.
        putTrackParam("component_is_self_run", TextUtils.equals("com.miui.personalassistant", detailInfo.compPackageName).toString())
        // A null or empty ad type counts as non-ad, and any other value is reported with the CPD
        // ad label.
        putTrackParam("component_ad_type", if (TextUtils.isEmpty(detailInfo.compAdType)) "非广告" else "CPD广告")
        putTrackParam("click_element_text", detailInfo.clickElementText)
        putTrackParam("component_package_name", detailInfo.compPackageName)
        putTrackParam("component_package_display_name", detailInfo.compPackageDisplayName)
        putTrackParam("component_package_version_name", detailInfo.compPackageVersionName)
        putTrackParam("component_package_version_code", detailInfo.compPackageVersionCode)
        putTrackParam("component_package_install_status", detailInfo.compPackageInstallStatus)

        // Any component type other than widget or maml adds no extra fields.
        when (detailInfo.compType) {
            "widget" -> {
                putTrackParam("widget_provider_name", detailInfo.widgetProviderName)
            }
            "maml" -> {
                putTrackParam("maml_product_id", detailInfo.mamlProductId)
                putTrackParam("maml_version", detailInfo.mamlVersion)
                putTrackParam("maml_editable", detailInfo.mamlEditable)
                putTrackParam("maml_tag_category", detailInfo.mamlTagCategory)
            }
        }
    }

    object TipLookup {
        @JvmStatic
        fun applyTip(bean: DialogTrackBean, source: Int, code: Int) {
            // Source 2 reads the alternate table and every other source reads the normal one. A
            // code outside 0 to 7 leaves the tip empty; for example, code 9 gives an empty string.
            bean.tip = if (source == 2) {
                tipCodesAlt[code].orEmpty()
            } else {
                tipCodesNormal[code].orEmpty()
            }
        }
    }

    companion object {
        /**
         * Both tables cover codes 0 to 7, so each code has a counterpart in the other table.
         */
        val tipCodesNormal: Map<Int, String> = mapOf(
            0 to "603.1.9.1.15464",
            1 to "603.1.7.1.15472",
            2 to "603.2.5.1.15466",
            3 to "603.6.2.1.15467",
            4 to "603.1.9.1.15476",
            5 to "603.1.7.1.15477",
            6 to "603.2.5.1.15478",
            7 to "603.6.2.1.15479"
        )

        val tipCodesAlt: Map<Int, String> = mapOf(
            0 to "603.1.10.1.15465",
            1 to "603.1.8.1.15473",
            2 to "603.2.6.1.15474",
            3 to "603.6.3.1.15475",
            4 to "603.1.10.1.15480",
            5 to "603.1.8.1.15481",
            6 to "603.2.6.1.15482",
            7 to "603.6.3.1.15483"
        )
    }

    /**
     * The type Dialog track bean.
     */
    data class DialogTrackBean(
        var compPickerId: String = "",
        var compName: String = "",
        var compAdType: String? = "",
        var compType: String = "",
        var compStyleSize: String = "",
        var compIsSelfRun: String = "",
        var widgetProviderName: String = "",
        var compPackageName: String = "",
        var compPackageDisplayName: String = "",
        var compPackageVersionName: String = "",
        var compPackageVersionCode: Int = 0,
        var compPackageInstallStatus: String = "",
        var mamlProductId: String = "",
        var mamlVersion: String = "",
        var mamlEditable: String = "",
        var mamlTagCategory: String = "",
        var clickElementText: String = "",
        var tip: String = ""
    )

}
