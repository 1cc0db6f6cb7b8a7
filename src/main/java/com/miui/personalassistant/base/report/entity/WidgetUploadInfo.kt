/*
 * Adds the app package, widget name and provider name to ItemUploadInfo, each defaulting to an
 * empty string.
 */
package com.miui.personalassistant.base.report.entity

class WidgetUploadInfo : ItemUploadInfo() {
    var appPackage: String? = ""
    var widgetName: String? = ""
    var widgetProviderName: String? = ""
    /**
     * Nests the parent's fields inside the WidgetUploadInfo(...) wrapper.
     */
    override fun toString(): String {
        return "WidgetUploadInfo(" + super.toString() +
                ", appPackage=" + appPackage +
                ", widgetName=" + widgetName +
                ", widgetProviderName=" + widgetProviderName +
                ")"
    }
}
