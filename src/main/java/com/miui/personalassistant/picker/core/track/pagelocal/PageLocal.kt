/*
 * Pages implement this to expose their metadata; the paging list fragment returns its own
 * pageLocalInfo.
 */
package com.miui.personalassistant.picker.core.track.pagelocal

/*
传递page数据
 */
interface PageLocal {
    fun getPageLocalInfo(): PageLocalInfo?
}
