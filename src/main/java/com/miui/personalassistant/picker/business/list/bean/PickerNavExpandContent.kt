/*
 * Display and app details for an entry; title and appIconFromLocal lack defaults, so callers must
 * supply them.
 */
package com.miui.personalassistant.picker.business.list.bean

import android.graphics.drawable.Drawable

data class PickerNavExpandContent(
    var title: String,
    var icon: String = "",
    var deeplink: String? = "",
    var appPackage: String? = "",
    var appVersionName: String? = "",
    var appVersionCode: Long? = -1,
    var appIconFromLocal : Drawable?
)
