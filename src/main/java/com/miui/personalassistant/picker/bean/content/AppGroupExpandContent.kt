/*
 * Mutable app details for an app group: icon, name, package, version, widget count and its
 * description, each nullable.
 */
package com.miui.personalassistant.picker.bean.content

import android.graphics.drawable.Drawable

class AppGroupExpandContent {
    var appIcon: String? = null
    var appName: String? = null
    var appPackage: String? = null
    var appVersionCode: Long? = null
    var appVersionName: String? = null
    var appWidgetCount: Int? = null
    var widgetCountDesc: String? = null
    var localAppIcon: Drawable? = null
}
