/*
 * Nullable banner fields: title, icon, deeplink, and target page type and uuid.
 */
package com.miui.personalassistant.picker.bean.content

class BannerGroupExpandContent {
    var title: String? = null
    var icon: String? = null
    var deeplink: String? = null
    var pageType: Int? = null
    var pageUuid: String? = null
}
