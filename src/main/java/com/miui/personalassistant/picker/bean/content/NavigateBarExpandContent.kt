/*
 * Nullable navigation bar fields: title, icon, subtitle, deeplink, and target page type and uuid.
 */
package com.miui.personalassistant.picker.bean.content

class NavigateBarExpandContent {
    var title : String? = null
    var icon : String? = null
    var subtitle : String? = null
    var deeplink : String? = null
    var pageType : Int? = null
    var pageUuid : String? = null
}
