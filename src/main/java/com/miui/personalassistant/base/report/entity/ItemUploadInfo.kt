/*
 * Mutable holder for widget ids, app version, unique code and status, with addType defaulting to
 * 1, status to 0 and isMiuiWidget to true.
 */
package com.miui.personalassistant.base.report.entity

open class ItemUploadInfo {
    var addType: Int = 1
    var status: Int = 0
    var implUniqueCode: String? = null

    var isMiuiWidget: Boolean = true
    var appVersion = 0

    var widgetId: Int = 0
    var originWidgetId: Int = 0
    /**
     * addType is left out of the text form.
     */
    override fun toString(): String {
        return "widgetId=" + widgetId +
                ", appVersion=" + appVersion +
                ", originWidgetId=" + originWidgetId +
                ", implUniqueCode=" + implUniqueCode +
                ", isMiuiWidget=" + isMiuiWidget +
                ", status=" + status
    }
}
