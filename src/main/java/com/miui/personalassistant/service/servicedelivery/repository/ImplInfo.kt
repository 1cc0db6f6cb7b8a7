/*
 * Holds one implementation entry read from JSON: identifiers, dark and light pictures, type,
 * ability data, and app, widget and maml details.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.google.gson.annotations.SerializedName
import com.miui.miuiwidget.servicedelivery.bean.AppInfo
import com.miui.miuiwidget.servicedelivery.bean.MamlImplInfo
import com.miui.miuiwidget.servicedelivery.bean.WidgetImplInfo

class ImplInfo {
    /**
     * Private setters keep these read-only to other code, but Gson writes the backing fields
     * through reflection, so parsing still fills them.
     */
    var implUniqueCode: String? = null
        private set
    var darkPicture: String? = null
        private set
    var lightPicture: String? = null
        private set
    var implType: Int? = null
        private set
    var abilityVersion: Long? = null
        private set
    var abilityCode: String? = null
        private set

    @SerializedName("appInfo")
    var appInfo: AppInfo? = null
        private set
    var widgetImplInfo: WidgetImplInfo? = null
        private set
    var mamlImplInfo: MamlImplInfo? = null
        private set
}
