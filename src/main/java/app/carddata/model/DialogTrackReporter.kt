/*
 * Builds the tracking parameters for a picker dialog event from a mutable
 * DialogTrackReporter.DialogTrackBean. TipLoader.loadTip first picks a code string for the bean's
 * tip from one of two tables, chosen by page type and index. putCommonTrackParams then copies the
 * tip and the bean fields into the parameters that PickerTrackParams collects. If loadTip has not
 * run before putCommonTrackParams, the tip is still the bean's empty default.
 */
package app.carddata.model

import app.track.PickerTrackParams

class DialogTrackReporter(val bean: DialogTrackBean) : PickerTrackParams() {
    companion object {
        /**
         * Code table used by loadTip whenever pageType is not 2, keyed by index 0 to 7.
         */
        val widgetTrackCodes: Map<Int, String> = mapOf(
            0 to "603.1.9.1.15464",
            1 to "603.1.7.1.15472",
            2 to "603.2.5.1.15466",
            3 to "603.6.2.1.15467",
            4 to "603.1.9.1.15476",
            5 to "603.1.7.1.15477",
            6 to "603.2.5.1.15478",
            7 to "603.6.2.1.15479"
        )

        /**
         * Code table used by loadTip only when pageType is 2, with the same keys 0 to 7 as the
         * widget table.
         */
        val mamlTrackCodes: Map<Int, String> = mapOf(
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

    override fun putCommonTrackParams() {
        // The base parameters go in first, then the dialog-specific ones follow.
        super.putCommonTrackParams()
        putTip(bean.tip)
        putTrackParam("component_picker_id", bean.compPickerId)
        putTrackParam("component_type", bean.compType)
        putTrackParam("component_name", bean.compName)
        putTrackParam("component_style_size", bean.compStyleSize)
        // Sends the string "true" only when compPackageName equals this fixed package name
        // exactly, and "false" for every other name.
        putTrackParam(
            "component_is_self_run",
            (bean.compPackageName == "com.miui.personalassistant").toString()
        )
        // A null or empty compAdType, including the default "", gets the first label, and any
        // other value gets the second.
        putTrackParam("component_ad_type",
            if (bean.compAdType.isNullOrEmpty()) {
                "非广告"
            } else {
                "CPD广告"
            }
        )
        putTrackParam("click_element_text", bean.clickElementText)
        putTrackParam("component_package_name", bean.compPackageName)
        putTrackParam("component_package_display_name", bean.compPackageDisplayName)
        putTrackParam("component_package_version_name", bean.compPackageVersionName)
        putTrackParam("component_package_version_code", bean.compPackageVersionCode)
        putTrackParam("component_package_install_status", bean.compPackageInstallStatus)
        // Matching is exact, so a compType other than "widget" or "maml" adds neither group of
        // type-specific fields.
        if (bean.compType == "widget") {
            putTrackParam("widget_provider_name", bean.widgetProviderName)
        } else if (bean.compType == "maml") {
            putTrackParam("maml_product_id", bean.mamlProductId)
            putTrackParam("maml_version", bean.mamlVersion)
            putTrackParam("maml_editable", bean.mamlEditable)
            putTrackParam("maml_tag_category", bean.mamlTagCategory)
        }
    }

    /**
     * Every field is a var with an empty or zero default, so that tip can be filled in after
     * construction.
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

    object TipLoader {
        /**
         * JvmStatic lets Java callers call loadTip as TipLoader.loadTip without going through
         * INSTANCE.
         */
        @JvmStatic
        fun loadTip(bean: DialogTrackBean, pageType: Int, toIndex: Int) {
            // For example, loadTip(bean, 2, 3) sets tip to mamlTrackCodes[3], while pageType 1
            // with the same index reads widgetTrackCodes[3]; a toIndex outside 0 to 7 leaves tip
            // as "".
            bean.tip = if (pageType == 2) {
                mamlTrackCodes[toIndex] ?: ""
            } else {
                widgetTrackCodes[toIndex] ?: ""
            }
        }
    }
}
