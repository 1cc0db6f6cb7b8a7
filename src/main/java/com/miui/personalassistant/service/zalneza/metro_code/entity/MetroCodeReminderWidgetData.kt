/*
 * Extends the base widget data with location, line, city, intent content, package and app title
 * strings, each starting empty and freely reassignable.
 */
package com.miui.personalassistant.service.zalneza.metro_code.entity

import androidx.annotation.Keep

@Keep
class MetroCodeReminderWidgetData : BaseMetroCodeWidgetData() {
    var locationName: String = ""
    var lineData: String = ""
    var cityName: String = ""
    var intentContent: String = ""
    var pkgName: String = ""
    var appTitle: String = ""
}
