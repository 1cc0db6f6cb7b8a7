/*
 * Base content plus an optional app group expansion, null until assigned.
 */
package com.miui.personalassistant.picker.bean.content

class AppGroupContentEntity : BaseContentEntity() {
    var expandContent: AppGroupExpandContent? = null
}
