/*
 * Mutable metadata of one page; the paging fragment creates one up front and fills pageInfo when
 * its first page loads.
 */
package com.miui.personalassistant.picker.core.track.pagelocal

import com.miui.personalassistant.picker.core.bean.Card

/*
用于保存页面关联的元数据
 */
class PageLocalInfo {

    /**
     * 来源页面携带的Card信息
     */
    var sourceCard: Card? = null

    var fromPage: Any = ""

    /**
     * 页面基本元数据
     */
    var pageInfo: PageInfo? = null
}
