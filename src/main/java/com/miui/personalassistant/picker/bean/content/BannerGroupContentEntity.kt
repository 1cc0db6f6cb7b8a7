/*
 * Base content plus an optional banner group expansion, null until assigned.
 */
package com.miui.personalassistant.picker.bean.content

class BannerGroupContentEntity: BaseContentEntity() {
    var expandContent: BannerGroupExpandContent? = null
}
