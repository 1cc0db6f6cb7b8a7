/*
 * Page link data: an optional red point, a deeplink, and the target page type and uuid.
 */
package com.miui.personalassistant.picker.bean.content

class PageExpandContent {
    var redPoint: RedPoint? = null
    var deeplink: String? = null
    var pageType: Int? = null
    var pageUuid: String? = null
}
