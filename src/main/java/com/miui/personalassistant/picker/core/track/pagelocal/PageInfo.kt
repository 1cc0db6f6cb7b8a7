/*
 * Metadata of one page (id, type, title, title icon URL), taken from its first loaded page.
 */
package com.miui.personalassistant.picker.core.track.pagelocal

data class PageInfo(
    val pageId: String?,
    val pageType: Int,
    val pageTitle: String?,
    val pageTitleIconUrl: String?
) {
    companion object {
        const val NO_PAGE_TYPE = -1
    }
}
