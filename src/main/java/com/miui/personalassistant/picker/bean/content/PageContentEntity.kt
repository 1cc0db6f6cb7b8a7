/*
 * Base content plus an optional page expansion, null until assigned.
 */
package com.miui.personalassistant.picker.bean.content

class PageContentEntity: BaseContentEntity() {
    var expandContent: PageExpandContent? = null
}
